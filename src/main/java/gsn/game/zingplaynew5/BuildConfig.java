package gsn.game.zingplaynew5;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
