/*
 * Keeps one eagerly built Game whose cocosGame holds whichever HelloCpp last called initGame, and
 * is null before that.
 */
package gsn.game.zingplaynew5;

/**
 * Holds the running game activity; ZPJNI, ZaloUtils and ZingPlayReferrer reach it through here.
 */
public class Game {

	private static final Game instance = new Game();
	public HelloCpp cocosGame;

	public static Game getInstance() {
		return instance;
	}

	public void initGame(HelloCpp game) {
		cocosGame = game;
	}
}
