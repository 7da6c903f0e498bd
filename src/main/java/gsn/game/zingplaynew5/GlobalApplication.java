/*
 * Application subclass that adds nothing to the platform's default behaviour.
 */
package gsn.game.zingplaynew5;

import android.app.Application;

public class GlobalApplication extends Application {

}
