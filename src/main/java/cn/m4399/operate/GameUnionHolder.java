package cn.m4399.operate;

/** The game's union id from the game's settings. */
public class GameUnionHolder {
    private static final GameUnionHolder INSTANCE = new GameUnionHolder();

    public static GameUnionHolder getInstance() { return INSTANCE; }

    public int getGameUnion() { return SdkContext.getInstance().getGameConfig().gameUnion; }
}
