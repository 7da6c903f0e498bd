/*
 * Connects the game's native code to the Zalo SDK for login, payments and the friend list. Native
 * code calls the static entry points, and these move onto the game activity's UI thread before
 * they touch the SDK. Results go back through the native methods onZaloCallback and
 * onZaloGetFriends. Login first checks the stored session through checkListener, and it falls back
 * to the interactive flow in zaloListener only when that session is not valid. Payments fill a
 * ZaloPaymentInfo, sign it with an HMAC over its fields and pass it to the payment service.
 * Friends are collected page by page into the shared friendJSON and countFriend, which getFriends
 * resets before each run.
 */
package com.zaltatia.pokerhk.social;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralravel.zalo.zalosdk.core.exception.InitializedException;
import com.ralravel.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.ralravel.zalo.zalosdk.oauth.ValidateOAuthCodeCallback;
import com.ralravel.zalo.zalosdk.oauth.ZaloOAuth;
import com.ralravel.zalo.zalosdk.oauth.ZaloOpenAPICallback;
import com.ralravel.zalo.zalosdk.payment.direct.HMACHelper;
import com.ralravel.zalo.zalosdk.payment.direct.ZaloPaymentInfo;
import com.ralravel.zalo.zalosdk.payment.direct.ZaloPaymentItem;
import com.ralravel.zalo.zalosdk.payment.direct.ZaloPaymentListener;
import com.ralravel.zalo.zalosdk.payment.direct.ZaloPaymentOption;
import com.ralravel.zalo.zalosdk.payment.direct.ZaloPaymentService;
import com.ralravel.zalo.zalosdk.payment.direct.ZaloPaymentWraper;

import gsn.game.zingplaynew5.Game;
import gsn.game.zingplaynew5.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaloUtils {

    public static final int OAUTH_MODE = 0;
    public static final int PAY_MODE = 1;
    private static boolean inited = false;
    public static final int REQUEST_CODE = 154;
    public static final String SECRET_KEY = "YOUR_ZALO_SECRET_KEY";
    public static final long ownPrivateKey = 9999;
    static boolean initPayment = false;
    static ZaloPaymentInfo mPaymentInfo = null;
    /**
     * Holds the Zalo id from the last interactive login. It stays -1 until onGetOAuthComplete
     * runs, and the stored-session path in checkListener never sets it.
     */
    public static long uID = -1;
    /**
     * countFriend is the running total of friends received and friendJSON is the object they are
     * collected into. Every FriendCallback page shares both, and getFriends resets them.
     */
    private static int countFriend ;
    private static JSONObject friendJSON ;

    /**
     * Implemented on the native side. errorCode is 0 on success, -1 or -2 for the cases reported
     * below, or the SDK's own code from onAuthenError. On any failure uId is 0 and both strings
     * are empty.
     */
    public native static void onZaloCallback(int mode, int errorCode, long uId, String name, String oauthCode);
    /**
     * Receives the collected friends as the JSON string {"error": code, "data": [...]}. Each entry
     * in data has an added string field uID.
     */
    public native static void onZaloGetFriends(String friendsJson);

    /**
     * Only the first call flips inited; later calls do nothing.
     */
    public static void init() {
        if (!inited) {
            inited = true;
        }
    }

    public static void payment(final String user, final String uid) {
        System.out.println("USER ********  " + user + " UID " + uid);
        // SDK calls are posted to the activity's UI thread, so native code can call this from any
        // thread.
        Game.getInstance().cocosGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZaloPaymentItem mStoreItem = new ZaloPaymentItem();
                mStoreItem.itemID = "vitteo";
                mStoreItem.itemName = "vina";
                mStoreItem.itemPrice = 10000;
                mStoreItem.itemQuantity = 1;
                ZaloPaymentInfo paymentInfo = new ZaloPaymentInfo();
                paymentInfo.appTime = System.currentTimeMillis();
                // The transaction id is the current millisecond time written as a decimal string.
                // appTime is read separately, so the two values may differ by a millisecond.
                long timestamp = System.currentTimeMillis();
                String tran = timestamp + "";
                System.out.println("TRANSACTION ID  " + timestamp);
                paymentInfo.appTranxID = tran;
                paymentInfo.appID = Long.parseLong(Game.getInstance().cocosGame.getResources().getString(R.string.zaloAppID));
                paymentInfo.amount = 0;
                paymentInfo.items = null;
                paymentInfo.description = "in app purchase";
                // embedData joins user and uid with a colon, so user "abc" and uid "7" give
                // "abc:7".
                paymentInfo.embedData = user + ":" + uid;
                paymentInfo.appUser = user;
                paymentInfo.displayInfo = "Tỉ giá quy đổi: 100VNĐ = 1G";
                paymentInfo.displayName = "Nạp G";
                ZaloPaymentOption option = new ZaloPaymentOption();
                // SMS is excluded from this flow; paymentSMS is the path that forces SMS.
                option.addExcludePaymentMethodType(ZaloPaymentService.PaymentMethodType.SMS);
                // The MAC input joins appID, appTranxID, amount, each item as
                // id.name.price.quantity, appTime, description and embedData, with no separators
                // between fields. For example, appID 12, id "345", amount 0, no items, appTime
                // 346, description "in app purchase" and embedData "u:7" give "123450346in app
                // purchaseu:7". Any change to this order or formatting changes the signature.
                StringBuilder strZ = new StringBuilder();
                strZ.append(paymentInfo.appID);
                strZ.append(paymentInfo.appTranxID);
                strZ.append(paymentInfo.amount);
                if (paymentInfo.items != null) {
                    for (ZaloPaymentItem item : paymentInfo.items) {
                        strZ.append(item.itemID);
                        strZ.append(".");
                        strZ.append(item.itemName);
                        strZ.append(".");
                        strZ.append(item.itemPrice);
                        strZ.append(".");
                        strZ.append(item.itemQuantity);
                    }
                }
                strZ.append(paymentInfo.appTime);
                strZ.append(paymentInfo.description);
                strZ.append(paymentInfo.embedData);
                // The joined string is signed with the algorithm at HMACS index 1 and SECRET_KEY,
                // and the hex result is stored as mac.
                paymentInfo.mac = HMACHelper.HMacHexStringEncode(
                        HMACHelper.HMACS.get(1), SECRET_KEY, strZ.toString());
                // The signed info goes into mPaymentInfo and initPayment is set before pay is
                // called.
                mPaymentInfo = paymentInfo;
                initPayment = true;
                ZaloPaymentService.Instance.pay(
                        Game.getInstance().cocosGame, mPaymentInfo, option,
                        new ZaloPaymentListener() {

                            @Override
                            public void onComplete(ZaloPaymentWraper arg0) {
                            }

                            @Override
                            public void onSMSCallBack(String arg0) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

            }
        });

    }

    /**
     * Starts a payment that is forced to SMS. The amount is modelled as one item priced at amount
     * with quantity 1, and the same amount is used as the total and the suggested amount.
     */
    public static void paymentSMS(final String user, final String uid, final int amount) {
        Game.getInstance().cocosGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZaloPaymentInfo paymentInfo = new ZaloPaymentInfo();
                paymentInfo.appTime = System.currentTimeMillis();

                long timestamp = System.currentTimeMillis();

                String tran = timestamp + "";
                paymentInfo.appTranxID = tran;
                paymentInfo.appID = Long.parseLong(Game.getInstance().cocosGame.getResources().getString(R.string.zaloAppID));
                paymentInfo.amount = amount;
                List<ZaloPaymentItem> listItem = new ArrayList<ZaloPaymentItem>();
                ZaloPaymentItem mStoreItem = new ZaloPaymentItem();
                mStoreItem.itemID = "ID_" + amount;
                mStoreItem.itemName = "SMS_" + amount;
                mStoreItem.itemPrice = amount;
                mStoreItem.itemQuantity = 1;
                listItem.add(mStoreItem);
                paymentInfo.items = listItem;

                paymentInfo.description = "in app purchase";
                paymentInfo.embedData = user + ":" + uid;
                paymentInfo.suggestAmount = amount;
                paymentInfo.appUser = user;

                // Uses the same field order as payment, but here the item loop always runs once.
                // For example, amount 5000 adds "ID_5000.SMS_5000.5000.1" right after the amount.
                StringBuilder strZ = new StringBuilder();
                strZ.append(paymentInfo.appID);
                strZ.append(paymentInfo.appTranxID);
                strZ.append(paymentInfo.amount);
                for (ZaloPaymentItem item : listItem) {
                    strZ.append(item.itemID);
                    strZ.append(".");
                    strZ.append(item.itemName);
                    strZ.append(".");
                    strZ.append(item.itemPrice);
                    strZ.append(".");
                    strZ.append(item.itemQuantity);
                }
                strZ.append(paymentInfo.appTime);
                strZ.append(paymentInfo.description);
                strZ.append(paymentInfo.embedData);
                System.out.println("EMBED DATA : " + paymentInfo.embedData);
                System.out.println("Transaction : " + paymentInfo.appTranxID);
                System.out.println("Mac: " + strZ);

                paymentInfo.mac = HMACHelper.HMacHexStringEncode(HMACHelper.HMACS.get(1), SECRET_KEY,
                        strZ.toString());
                ZaloPaymentService.Instance.pay(Game.getInstance().cocosGame,
                        ZaloPaymentService.PaymentMethodType.SMS, paymentInfo, new ZaloPaymentListener() {

                            @Override
                            public void onSMSCallBack(String arg0) {
                            }

                            @Override
                            public void onComplete(ZaloPaymentWraper arg0) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });

    }

    /**
     * Handles the result of checking the stored session. A valid session with error 0 reports
     * success with the stored id and the OAuth code. A valid session with any other error reports
     * -2. An invalid session starts the interactive login, whose outcome arrives through
     * zaloListener instead.
     */
    private static ValidateOAuthCodeCallback checkListener = new ValidateOAuthCodeCallback() {

        @Override
        public void onValidateComplete(boolean validated, int errorCode,
                                       long timeRemain, String oauthCode) {
            if (validated) {
                if (errorCode == 0) {
                    String zaloName = "";
                    try {
                        // If the display name cannot be read, the exception is swallowed and the
                        // callback still fires with an empty name.
                        zaloName = ZaloOAuth.Instance.getZaloDisplayname();
                    } catch (InitializedException e1) {
                    }
                    onZaloCallback(OAUTH_MODE, 0, ZaloOAuth.Instance.getZaloId(), zaloName, oauthCode);
                } else {
                    onZaloCallback(OAUTH_MODE, -2, 0, "", "");
                }

            } else {
                ZaloOAuth.Instance.authenticate(Game.getInstance().cocosGame, zaloListener);
            }
        }
    };

    OAuthCompleteListener lis = new OAuthCompleteListener() {

        @Override
        public void onGetOAuthComplete(long uId, String userId) {
        }

        @Override
        public void onAuthenError(int errorCode) {
        }

    };

    /**
     * Handles the interactive login. Each branch shown here ends in one onZaloCallback call, with
     * -1 for a missing app or a permission result, -2 for an outdated app, and the raw code for
     * authentication errors.
     */
    private static OAuthCompleteListener zaloListener = new OAuthCompleteListener() {

        @Override
        public void onGetOAuthComplete(long uId, String oauthCode, String userId) {
            super.onGetOAuthComplete(uId, oauthCode, userId);
            String zaloName = "";
            // uID is set before the callback, so it already holds the new id while native code
            // handles the result.
            uID = uId;

            try {
                zaloName = ZaloOAuth.Instance.getZaloDisplayname();
            } catch (InitializedException e1) {
            }

            onZaloCallback(OAUTH_MODE, 0, uId, zaloName, oauthCode);

        }

        @Override
        public void onZaloOutOfDate(Context context) {
            super.onZaloOutOfDate(context);
            onZaloCallback(OAUTH_MODE, -2, 0, "", "");
        }

        @Override
        public void onZaloNotInstalled(Context context) {
            super.onZaloNotInstalled(context);
            onZaloCallback(OAUTH_MODE, -1, 0, "", "");
        }

        @Override
        public void onAuthenError(int errorCode) {
            super.onAuthenError(errorCode);
            System.out.println("EORRROR *** " + errorCode);
            // Known codes get their own toast and any other code gets a generic failure toast. In
            // every case the raw code is then passed to native code unchanged.
            switch (errorCode) {
                case -1006:
                    Toast.makeText(Game.getInstance().cocosGame, "Tài khoản Zalo này đã đăng nhập trên một thiết bị khác", Toast.LENGTH_LONG).show();
                    break;
                case -1114:
                case -1111:
                    Toast.makeText(Game.getInstance().cocosGame, "Hủy quá trình đăng nhập", Toast.LENGTH_LONG).show();
                    System.out.println("HUY QUA TRINH DANG NHAP ****  ");
                    break;
                case 50001:
                    Toast.makeText(Game.getInstance().cocosGame, "Không có kết nối mạng", Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(Game.getInstance().cocosGame, "Đăng nhập Zalo thất bại", Toast.LENGTH_LONG).show();
                    break;
            }
            onZaloCallback(OAUTH_MODE, errorCode, 0,"", "");
            // The session is cleared after any login error, on the UI thread through
            // unauthenticate.
            unauthenticate();

        }

        @Override
        public void onGetPermissionData(int code) {
            System.out.println("LOI MA KO THONG BAO ");
            super.onGetPermissionData(code);

            onZaloCallback(OAUTH_MODE, -1, 0, "", "");
        }

    };

    // Phuong thuc dung de xac thuc xem nguoi dung da login zalo hay chua
    public static void authenticate() {
        // Checks the stored session rather than opening the login screen directly; checkListener
        // decides whether the interactive flow is needed. Any exception here is only printed, and
        // native code then gets no callback.
        Game.getInstance().cocosGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZaloOAuth.Instance.isAuthenticate(checkListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //Phuong thuc dung de huy xac thuc trong truong hop ban muon logout khoi Zalo
    public static void unauthenticate() {
        // Runs on the UI thread like the other SDK calls, so zaloListener's error handler can call
        // it as well as native code.
        Game.getInstance().cocosGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZaloOAuth.Instance.unauthenticate();
                } catch (InitializedException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        // Passes every result through to the SDK together with the game activity, without checking
        // requestCode.
        ZaloOAuth.Instance.onActivityResult(Game.getInstance().cocosGame, requestCode, resultCode, data);
    }

    public static String getZaloAppID() {
        return Game.getInstance().cocosGame.getString(R.string.zaloAppID);

    }

    public static String getZaloID() {
        // Returns the SDK's numeric id as a decimal string.
        return "" + ZaloOAuth.Instance.getZaloId();

    }

    public static String getZaloAppSecret() {
        return Game.getInstance().cocosGame.getString(R.string.zaloSecret);

    }

    public static String getZaloOAucode() {
        return ZaloOAuth.Instance.getOAuthCode();

    }

    // Collects the friend list page by page (50 per page) and passes it to native code when done
    private static class FriendCallback implements ZaloOpenAPICallback {
        @Override
        public void onResult(final JSONObject data) {
            // Each page's error code replaces the stored one, so the JSON that is sent carries the
            // status of the last page received.
            try {
                int error = data.getInt("error");
                friendJSON.remove("error");
                friendJSON.put("error", error);
                if (error == 0) {

                    JSONArray arr = data.getJSONArray("result");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject objFriend = arr.getJSONObject(i);
                        // userId is read as a long, copied into a string field uID on the same
                        // object, and the object is then appended to data.
                        String id = "" + objFriend.getLong("userId");
                        objFriend.put("uID", id);
                        friendJSON.getJSONArray("data").put(objFriend);
                    }
                    // Paging rule: a total that is a multiple of 50 may mean more pages, so the
                    // next page is requested at offset countFriend. A total that is not a multiple
                    // means the last page was short and collection is done. For example, pages of
                    // 50 then 30 give totals of 50 (fetch at offset 50) and then 80 (send). With
                    // exactly 100 friends a third, empty page leaves the total at 100 and ends
                    // collection through the arr.length() == 0 check.
                    countFriend += arr.length();
                    boolean next = false;
                    if (countFriend % 50 == 0) {
                        if (arr.length() == 0)
                            next = true;
                        else
                            ZaloOAuth.Instance.getFriendList(Game.getInstance().cocosGame, countFriend, 50, new FriendCallback());

                    } else {
                        next = true;
                    }
                    if (next) {
                        onZaloGetFriends(friendJSON.toString());
                    }

                } else {
                    // On an error page, everything collected so far is sent along with that error
                    // code.
                    onZaloGetFriends(friendJSON.toString());
                }
            } catch (JSONException e) {
                // A malformed page also ends collection and sends what was gathered so far.
                onZaloGetFriends(friendJSON.toString());
            }
        }

    }

    public static void getFriends() {
        // Resets the shared counter and accumulator before the first request is posted, so the
        // first page is requested at offset 0.
        countFriend = 0;
        friendJSON = new JSONObject();
        System.out.println("GET FRIEND ZALO ");
        try {
            friendJSON.put("error", 0);
            friendJSON.put("data", new JSONArray());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Game.getInstance().cocosGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each page gets a new FriendCallback, but all of them write into the same static
                // friendJSON.
                ZaloOAuth.Instance.getFriendList(Game.getInstance().cocosGame, countFriend, 50, new FriendCallback());
            }
        });


    }

}
