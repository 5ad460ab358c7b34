/*
 * Loads sprite-sheet textures from the app's assets into static fields, cuts them into single and
 * multi-frame regions, and serves regions to callers through getSprite by unit type, sprite index
 * and side. Texture loaders must run before the region builders that read their results:
 * initTextures (via loadBaseTextures) before loadAllRegions, and loadBattleTextures (which calls
 * loadUnitTextures) before loadUnitRegions, since loadUnitSprites reads enemyTextures and the
 * attack and wing textures. The activity field must be set before any loader runs. All state is
 * static and shared, including the scratch StringBuffer used while building frame names.
 */
package app.scene;

import android.graphics.Color;

import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.GameActivity;

import game.core.GameContext;
import app.unit.MotionTables;
import app.unit.SpriteNames;

import java.util.ArrayList;

public class GameSprites {
    /**
     * Combined with imageSuffixes to give 4 × 2 = 8 background images; flat index i uses path i /
     * 2 and suffix i % 2, so i = 5 gives "gfx/bg/bg3_r.jpg".
     */
    public static final String[] backgroundPaths = {
        "gfx/bg/bg1",
        "gfx/bg/bg2",
        "gfx/bg/bg3",
        "gfx/bg/bg4"
    };
    /**
     * Index 0 is the plain image and index 1 the "_r" image of each background; loadBaseTextures
     * builds even flat indices with 1024 by 512 and odd ones with 512 by 512.
     */
    public static final String[] imageSuffixes = {
        ".jpg", "_r.jpg"
    };
    /**
     * Filled by loadBaseTextures, one entry per flat background index, and read by
     * loadCommonRegions at the same index.
     */
    public static d.a.a.f.d.e.c.a_2[] bgTargets; // 背景纹理
    /**
     * Parallel to bgTargets: entry i is built from bgTargets[i] and the image name for flat index
     * i.
     */
    public static d.a.a.f.d.h.b_2[] bgSprites; // 背景
    /**
     * Created 512 by 512 in loadBaseTextures and added to loadedTextures.
     */
    public static d.a.a.f.d.e.c.a_2 overlayTarget;
    /**
     * Created on demand by initTextures, loadBattleTextures and loadUnitTextures; loadBaseTextures
     * appends to it without creating it, so it must already exist when that method runs.
     */
    public static ArrayList<d.a.a.f.d.e.c.a_2> loadedTextures;
    /**
     * Reset with setLength(0) before each name in loadUnitSprites; after the special cases it
     * still holds the single-frame name "prefix_suffix.png" used for the normal regions.
     */
    public static final StringBuffer Instance = new StringBuffer(); // 临时字符缓冲区
    public static d.a.a.f.d.h.b_2 stageBig, healthLeft, healthRight; // 关卡图标, 左血条, 右血条
    public static d.a.a.f.d.h.b_2 unitHealthBar, healthBoxLeft, healthBoxRight; // 单位血条, 左右血条框
    public static d.a.a.f.d.h.b_2 laneHighlight, monitorLaneHighlight; // 车道高亮
    /**
     * Eight regions, each a separate createFromAsset result for the same "cd.png", built by
     * loadHudRegions.
     */
    public static d.a.a.f.d.h.b_2[] cdSpritesLeft; // CD
    public static d.a.a.f.d.h.b_2[] cdSpritesRight; // CD
    /**
     * Indexed [row][column][side]: row is the unit row within the biped group, column the sprite
     * index, and side 0 comes from the unit's own texture while side 1 comes from the matching
     * enemy texture.
     */
    public static d.a.a.f.d.h.b_2[][][] bipedSprites; // 步兵
    /**
     * Holds the multi-frame regions for the columns that loadUnitSprites builds as animations;
     * getSprite hands out deepCopy results of these, and cells it does not build stay null.
     */
    public static d.a.a.f.d.h.d_2[][][] bipedDeepSprites; // 步兵
    public static d.a.a.f.d.h.b_2[][][] quadSprites; // 四足
    public static d.a.a.f.d.h.d_2[][][] quadDeepSprites; // 四足
    public static d.a.a.f.d.h.b_2[][][] dragonSprites; // 飞龙
    public static d.a.a.f.d.h.d_2[][][] dragonDeepSprites; // 飞龙
    /**
     * Eight entries, each composed from the same twenty names y_1.png to y_20.png on
     * holyFireTexture.
     */
    public static PlistComposedTextureRegion[] yFrames;
    /**
     * Four castles with three frames each; castles 1 and 2 come from fortsTexture, 3 and 4 from
     * forts2Texture.
     */
    public static PlistComposedTextureRegion[] castleFrames; // 城堡
    /**
     * Every loader calls activity.getAssets() or activity.k(), so this must be assigned first.
     */
    public static GameActivity activity;
    /**
     * Built in loadBattleTextures over hudTarget with a typeface from
     * GameContext.createTypeface(2, false), size 24 and colour rgb(11, 249, 255).
     */
    public static d.a.a.f.c.a_2 hudLayer; // HUD 字体
    public static d.a.a.f.d.e.c.a_2 hudTarget;
    public static d.a.a.f.d.h.b_2 pauseButton;
    public static d.a.a.f.d.h.b_2 circleRegion;
    public static d.a.a.f.d.h.b_2 fortIconLeft; // 左侧城堡ICON
    public static d.a.a.f.d.h.b_2 fortIconRight; // 右侧城堡ICON
    /**
     * Five frames, mine_01.png to mine_05.png, from uiTexture.
     */
    public static PlistComposedTextureRegion mineRegion; // 地雷
    public static PlistComposedTextureRegion ghostRegion;
    public static PlistComposedTextureRegion deathEffectRegion; // 死亡效果
    public static PlistComposedTextureRegion bloodRegion;
    public static PlistComposedTextureRegion fireRegion; // 火焰
    public static d.a.a.f.d.h.b_2 fireballRegion; // 火球
    public static PlistComposedTextureRegion fireLv3Region; // 3级火焰
    public static PlistTexture forts2Texture, fortsTexture; // 城堡3/4, 1/2 的纹理
    public static PlistTexture dragonWingTexture, dragonTexture; // 龙
    public static PlistTexture bipedTexture, quadTexture; // 步兵, 四足
    public static PlistTexture bipedAttackTexture, quadAttack22Texture, quadAttack23Texture, holyFireTexture; // 步兵,四足的攻击, 圣火
    public static PlistTexture bipedAttack23Texture, dragonAttackTexture; // 步兵攻击, 龙攻击
    public static PlistTexture enemyBipedTexture, enemyQuadTexture; // 敌人的步兵, 四足
    public static PlistTexture enemyDragonTexture, enemyDragonWingTexture; // 敌人的龙(含翅膀)
    public static PlistTexture uiTexture; // UI基础纹理
    /**
     * Both arrays follow the type order used by loadUnitSprites: 0 biped, 1 quad, 2 dragon;
     * loadUnitSprites reads enemyTextures[type] for side 1.
     */
    public static PlistTexture[] unitTextures, enemyTextures;

    /**
     * Needs bgTargets, fortsTexture, forts2Texture, uiTexture and holyFireTexture from
     * loadBaseTextures; builds background, castle, health, fireball, circle and fire regions.
     */
    public static void loadCommonRegions() {
        // 加载背景
        bgSprites = new d.a.a.f.d.h.b_2[backgroundPaths.length * imageSuffixes.length];
        // For i = 3 this pairs bgTargets[3] with "gfx/bg/bg2" + "_r.jpg".
        for (int i = 0; i < backgroundPaths.length * imageSuffixes.length; i++) {
            bgSprites[i] = d.a.a.f.d.e.c.b_2.a(
                    bgTargets[i], activity, backgroundPaths[i / imageSuffixes.length] + imageSuffixes[i % imageSuffixes.length], 0, 0);
        }
        // 加载城堡动画帧
        castleFrames = new PlistComposedTextureRegion[4];
        for (int i = 0; i < castleFrames.length; i++) {
            // The i > 1 test sends castles 3 and 4 to forts2Texture; for i = 2 the names are
            // castle_3_1.png to castle_3_3.png.
            castleFrames[i] = PlistTextureRegionFactory.createComposedFromAsset(
                    (i > 1 ? forts2Texture : fortsTexture), "castle_" + (i + 1) + "_1.png", "castle_" + (i + 1) + "_2.png", "castle_" + (i + 1) + "_3.png");
        }
        // 加载血条
        healthLeft = PlistTextureRegionFactory.createFromAsset(uiTexture, "health_left.png");
        healthRight = PlistTextureRegionFactory.createFromAsset(uiTexture, "health_right.png");
        // 火弹
        fireballRegion = PlistTextureRegionFactory.createFromAsset(uiTexture, "fireball.png");
        circleRegion = PlistTextureRegionFactory.createFromAsset(uiTexture, "circle.png");
        // 圣火效果
        String[] frames = new String[4];
        // Names fire_01.png to fire_04.png; the literal "0" gives two digits because i + 1 stays
        // below 10.
        for (int i = 0; i < 4; i++) { frames[i] = "fire_0" + (i + 1) + ".png"; }
        fireRegion = PlistTextureRegionFactory.createComposedFromAsset(holyFireTexture, frames);
        // A fresh array is made for each frame set rather than reusing the previous one.
        frames = new String[9];
        // Names fire_lv3_01.png to fire_lv3_09.png; nine is the largest count that keeps the "0"
        // prefix two digits wide.
        for (int i = 0; i < 9; i++) { frames[i] = "fire_lv3_0" + (i + 1) + ".png"; }
        fireLv3Region = PlistTextureRegionFactory.createComposedFromAsset(holyFireTexture, frames);
        yFrames = new PlistComposedTextureRegion[8];
        frames = new String[20];
        // These names have no zero padding, so they run y_1.png to y_20.png.
        for (int i = 0; i < 20; i++) { frames[i] = "y_" + (i + 1) + ".png"; }
        // Each of the eight entries is a separate composed region made from the same twenty names.
        for (int i = 0; i < 8; i++) {
            yFrames[i] = PlistTextureRegionFactory.createComposedFromAsset(holyFireTexture, frames);
        }
    }

    /**
     * For each row i and column j that MotionTables.isValidFrame allows, builds either composed
     * animations into deep[i][j][side] or single regions into normal[i][j][side]; type 0 is biped,
     * 1 quad, 2 dragon. Row i picks the name prefix from SpriteNames.NAME_GROUPS[type] and column
     * j the suffix from SPRITE_GROUPS[type]. Side 0 usually comes from texture and side 1 from
     * enemyTextures[type], but some attack, blood and shadow columns use one shared texture for
     * both. Needs loadBattleTextures to have run.
     */
    public static void loadUnitSprites(PlistTexture texture, d.a.a.f.d.h.b_2[][][] normal, d.a.a.f.d.h.d_2[][][] deep, int type, int rowCount, int colCount) {
        // typeIdx, actionIdx, faceDir
        String[] prefixes = SpriteNames.NAME_GROUPS[type];
        String[] suffixes = SpriteNames.SPRITE_GROUPS[type];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                // Cells skipped here are left null in both arrays.
                if (!MotionTables.isValidFrame(type, i, j)) { continue; }
                Instance.setLength(0);
                Instance.append(prefixes[i]).append('_').append(suffixes[j]).append(".png");
                // Column 3 becomes a six-frame animation "prefix_suffix_1.png" to "_6.png" for
                // biped rows whose GROUP_KINDS entry is 2, quad rows whose GROUP_BASES[1] + i is
                // not 15, and every dragon row; other rows fall through to the single-region path.
                if (j == 3) {
                    if (type == 0 && SpriteNames.GROUP_KINDS[i] == 2
                            || type == 1 && (SpriteNames.GROUP_BASES[type] + i) != 15
                            || type == 2) {
                        String[] frames = new String[6];
                        for (int k = 0; k < 6; k++) {
                            frames[k] = prefixes[i] + "_" + suffixes[j] + "_" + (k + 1) + ".png";
                        }
                        deep[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(
                                enemyTextures[type], frames);
                        deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(
                                texture, frames);
                        continue;
                    }
                } else if ((j == 24 || j == 25 || j == 26 && (type == 1))) {
                    // Eight frame names are built and the first six are copied into firstFrames
                    // for the cases that use the shorter animation.
                    String[] frames = new String[8];
                    String[] firstFrames = new String[6];
                    for (int k = 0; k < 8; k++) {
                        frames[k] = prefixes[i] + "_" + suffixes[j] + "_" + (k + 1) + ".png";
                        if (k < 6) { firstFrames[k] = frames[k]; }
                    }
                    // Column 26 is reached only for quads and takes the six-frame set from the own
                    // and enemy textures.
                    if (j == 26) {
                        deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(
                                texture, firstFrames);
                        deep[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(
                                enemyTextures[type], firstFrames);
                    } else if (i == (12 - SpriteNames.GROUP_BASES[type])) {
                        deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(
                                texture, frames);
                        deep[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(
                                enemyTextures[type], frames);
                    } else {
                        // Other rows in columns 24 and 25 get six-frame regions from the wing
                        // textures only for dragons; quad rows here get nothing, and the continue
                        // below also skips the single-region path, so those cells stay null.
                        if (type == 2) {
                            deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(
                                    dragonWingTexture, firstFrames);
                            deep[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(
                                    enemyDragonWingTexture, firstFrames);
                        }
                    }
                    continue;
                }
                switch (j) {
                    case 14:
                        // 阴影
                        if (type == 2) {
                            deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(
                                    bipedTexture, "shadow.png");
                            deep[i][j][1] = deep[i][j][0].deepCopy();
                        } else {
                            deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(
                                    texture, "shadow.png");
                            deep[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(
                                    enemyTextures[type], "shadow.png");
                        }
                        continue;
                    case 16:
                        if (type == 0) {
                            // One frame count per biped row, eight entries for eight rows; row 1
                            // gives six names, prefix_attack_2_2_1.png to _6.png. Both sides use
                            // bipedAttackTexture.
                            int[] hand2in2len = new int[] { 2, 6, 3, 5, 2, 4, 4, 6 };
                            String[] frames = new String[hand2in2len[i]];
                            for (int k = 0; k < hand2in2len[i]; k++) {
                                frames[k] = prefixes[i] + "_attack_2_2_" + (k + 1) + ".png";
                            }
                            deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(
                                    bipedAttackTexture, frames);
                            deep[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(
                                    bipedAttackTexture, frames);
                        } else if (type == 1) {
                            // Quad frame counts per row; row 4 gives six names. Both sides use
                            // quadAttack22Texture, and dragons get no column 16 region.
                            int[] hand2in2len = new int[] { 4, 2, 2, 2, 6, 4, 2, 2 };
                            String[] frames = new String[hand2in2len[i]];
                            for (int k = 0; k < hand2in2len[i]; k++) {
                                frames[k] = prefixes[i] + "_attack_2_2_" + (k + 1) + ".png";
                            }
                            deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(
                                    quadAttack22Texture, frames);
                            deep[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(
                                    quadAttack22Texture, frames);
                        }
                        continue;
                    case 17:
                        if (type == 0) {
                            String[] frames;
                            // Biped row 0 has eight numbered frames and other rows six; row 3
                            // repeats the unnumbered name prefix_attack_2_3.png six times.
                            if (i == 0) {
                                frames = new String[8];
                                for (int k = 0; k < 8; k++) {
                                    frames[k] = prefixes[i] + "_attack_2_3_" + (k + 1) + ".png";
                                }
                            } else {
                                frames = new String[6];
                                for (int k = 0; k < 6; k++) {
                                    if (i == 3) {
                                        frames[k] = prefixes[i] + "_attack_2_3" + ".png";
                                    } else {
                                        frames[k] = prefixes[i] + "_attack_2_3" + "_" + (k + 1) + ".png";
                                    }
                                }
                            }
                            // Row 1 reads bipedAttackTexture and every other row
                            // bipedAttack23Texture, for both sides.
                            deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(
                                    i == 1 ? bipedAttackTexture : bipedAttack23Texture, frames);
                            deep[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(
                                    i == 1 ? bipedAttackTexture : bipedAttack23Texture, frames);
                        } else if (type == 1) {
                            // Quad rows whose base-plus-row index is 11 or 9 take nine frames from
                            // quadAttack22Texture; the rest take six from quadAttack23Texture.
                            // Dragons get no column 17 region.
                            if ((SpriteNames.GROUP_BASES[type] + i) == 11
                                    || (SpriteNames.GROUP_BASES[type] + i) == 9) {
                                String[] frames = new String[9];
                                for (int k = 0; k < 9; k++) {
                                    frames[k] = prefixes[i] + "_attack_2_3_" + (k + 1) + ".png";
                                }
                                deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(
                                        quadAttack22Texture, frames);
                                deep[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(
                                        quadAttack22Texture, frames);

                            } else {
                                String[] frames = new String[6];
                                for (int k = 0; k < 6; k++) {
                                    frames[k] = prefixes[i] + "_attack_2_3_" + (k + 1) + ".png";
                                }
                                deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(
                                        quadAttack23Texture, frames);
                                deep[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(
                                        quadAttack23Texture, frames);

                            }
                        }
                        continue;
                    case 18: {
                        // 血
                        String[] frames = new String[7];
                        for (int k = 0; k < 7; k++) { frames[k] = "Blood" + "_" + (k + 1) + ".png"; }
                        deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(
                                bipedTexture, frames);
                        deep[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(
                                bipedTexture, frames);
                        continue;
                    }
                    case 15:
                        // Only biped row 3 gets the two fixed Gorilla frames; other biped rows and
                        // all quad rows get no column 15 region.
                        if (type == 0) {
                            if (i != 3) { continue; }
                            String[] frames = new String[] { "Gorilla_attack_1_1.png", "Gorilla_attack_1_2.png" };
                            deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(
                                    bipedAttackTexture, frames);
                            deep[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(
                                    bipedAttackTexture, frames);
                        } else if (type == 1) {
                            continue;
                        } else {
                            // Dragon rows take 4 frames when GROUP_BASES[2] + i equals 17 and 6
                            // otherwise, from dragonAttackTexture, with side 1 a deepCopy of side
                            // 0.
                            int frameLen = (SpriteNames.GROUP_BASES[type] + i) == 17 ? 4 : 6;
                            String[] frames = new String[frameLen];
                            for (int k = 0; k < frameLen; k++) {
                                frames[k] = prefixes[i] + "_" + suffixes[j] + "_" + (k + 1) + ".png";
                            }
                            deep[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(dragonAttackTexture, frames);
                            deep[i][j][1] = deep[i][j][0].deepCopy();
                        }
                        continue;
                    // No region is built for these columns; getSprite answers sprite 19, 20 and 21
                    // with shared regions before it looks at the unit type.
                    case 19:
                    case 20:
                    case 21:
                        // 不需要单帧纹理
                        continue;
                    default:
                        break;
                }
                // Instance still holds the name from the top of the loop because no branch that
                // reaches here rewrites it; side 0 reads texture, side 1 enemyTextures[type].
                normal[i][j][0] = PlistTextureRegionFactory.createFromAsset(
                        texture, Instance.toString());
                normal[i][j][1] = PlistTextureRegionFactory.createFromAsset(
                        enemyTextures[type], Instance.toString());
            }
        }
    }

    /**
     * Every region comes from uiTexture, so loadBaseTextures must have run; this reassigns
     * healthLeft and healthRight after loadCommonRegions set them.
     */
    public static void loadHudRegions() {
        bottomBase = PlistTextureRegionFactory.createFromAsset(uiTexture, "bottom_base.png");
        stageBig = PlistTextureRegionFactory.createFromAsset(uiTexture, "z_stage_big.png");
        battleMonitor = PlistTextureRegionFactory.createFromAsset(uiTexture, "battle_moniter.png");
        monitorScreenBox = PlistTextureRegionFactory.createFromAsset(uiTexture, "minitor_screen_box.png");
        monitorUnitLeft = PlistTextureRegionFactory.createFromAsset(uiTexture, "monitor_unit_left.png");
        monitorUnitRight = PlistTextureRegionFactory.createFromAsset(uiTexture, "monitor_unit_right.png");
        fortIconLeft = PlistTextureRegionFactory.createFromAsset(uiTexture, "fort_icon_left.png");
        fortIconRight = PlistTextureRegionFactory.createFromAsset(uiTexture, "fort_icon_right.png");
        healthBoxLeft = PlistTextureRegionFactory.createFromAsset(uiTexture, "health_box_left.png");
        healthBoxRight = PlistTextureRegionFactory.createFromAsset(uiTexture, "health_box_right.png");
        // Sprite为100时调用
        healthLeft = PlistTextureRegionFactory.createFromAsset(uiTexture, "health_left.png");
        healthRight = PlistTextureRegionFactory.createFromAsset(uiTexture, "health_right.png");
        healthSlash = PlistTextureRegionFactory.createFromAsset(uiTexture, "health_slash.png");
        pauseButton = PlistTextureRegionFactory.createFromAsset(uiTexture, "btn_pause.png");
        laneHighlight = PlistTextureRegionFactory.createFromAsset(uiTexture, "lane_hl.png");
        monitorLaneHighlight = PlistTextureRegionFactory.createFromAsset(uiTexture, "monitor_lane_hl.png");
        // Eight left and eight right entries, each a separate region cut from cd.png.
        cdSpritesLeft = new d.a.a.f.d.h.b_2[8];
        cdSpritesRight = new d.a.a.f.d.h.b_2[8];
        for (int i = 0; i < 8; i++) {
            cdSpritesLeft[i] = PlistTextureRegionFactory.createFromAsset(uiTexture, "cd.png");
            cdSpritesRight[i] = PlistTextureRegionFactory.createFromAsset(uiTexture, "cd.png");
        }
        mineRegion = PlistTextureRegionFactory.createComposedFromAsset(uiTexture,
                "mine_01.png", "mine_02.png", "mine_03.png", "mine_04.png", "mine_05.png");
    }

    /**
     * Allocates each group's arrays with the same row and column counts it passes to
     * loadUnitSprites, so every index loadUnitSprites writes exists. Global unit types 0 to 7, 8
     * to 15 and 16 to 19 map to these rows in getSprite by subtracting 0, 8 and 16. Must follow
     * loadBattleTextures.
     */
    public static void loadUnitRegions() {
        // type 0-7
        bipedSprites = new d.a.a.f.d.h.b_2[8][23][2];
        bipedDeepSprites = new d.a.a.f.d.h.d_2[8][23][2];
        loadUnitSprites(bipedTexture, bipedSprites, bipedDeepSprites, 0, 8, 23);
        // type 8-15
        quadSprites = new d.a.a.f.d.h.b_2[8][27][2];
        quadDeepSprites = new d.a.a.f.d.h.d_2[8][27][2];
        loadUnitSprites(quadTexture, quadSprites, quadDeepSprites, 1, 8, 27);
        // type 16-19
        dragonSprites = new d.a.a.f.d.h.b_2[4][32][2];
        dragonDeepSprites = new d.a.a.f.d.h.d_2[4][32][2];
        loadUnitSprites(dragonTexture, dragonSprites, dragonDeepSprites, 2, 4, 32);
        unitHealthBar = PlistTextureRegionFactory.createFromAsset(bipedTexture, "unit_health.png");
        bloodBackground = PlistTextureRegionFactory.createFromAsset(bipedTexture, "blood_bg.png");
        ghostRegion = PlistTextureRegionFactory.createComposedFromAsset(dragonAttackTexture, "ghost.png");
        bloodRegion = PlistTextureRegionFactory.createComposedFromAsset(dragonAttackTexture, "blood.png");
        String[] frames = new String[5];
        // The names contain a space: "death effect_1.png" to "death effect_5.png".
        for (int k = 0; k < 5; k++) { frames[k] = "death effect" + "_" + (k + 1) + ".png"; }
        deathEffectRegion = PlistTextureRegionFactory.createComposedFromAsset(dragonAttackTexture, frames);
    }

    /**
     * Returns the region for a global unit type and sprite index; left selects side 0 (own
     * texture) and otherwise side 1 (enemy texture). Animated regions come back as deepCopy
     * results so each caller gets its own instance, while single regions are the shared objects.
     * For type 10, sprite 24, left false it returns quadDeepSprites[2][24][1].deepCopy(); types
     * above 19 give null.
     */
    public static d.a.a.f.d.h.a_2 getSprite(int type, int sprite, boolean left) {
        // These ids are checked before the type, so they return the same regions for every unit
        // type; ids 100, 40, 41 and 20 return copies, the rest return shared instances.
        if (sprite == 34) {
            // 单位HP
            return unitHealthBar;
        } else if (sprite == 35) {
            // 血条背景
            return bloodBackground;
        } else if (sprite == 100) {
            // 血条
            return (left ? healthLeft : healthRight).deepCopy();
        } else if (sprite == 40) {
            // 火焰
            return fireRegion.deepCopy();
        } else if (sprite == 41) {
            return fireLv3Region.deepCopy();
        } else if (sprite == 43) {
            return circleRegion;
        } else if (sprite == 36) {
            // 监视器中的单位标识
            return left ? monitorUnitLeft : monitorUnitRight;
        } else if (sprite == 19) {
            return ghostRegion;
        } else if (sprite == 20) {
            // 死亡效果
            return deathEffectRegion.deepCopy();
        } else if (sprite == 21) {
            // 血
            return bloodRegion;
        }
        // 根据单位类型选取纹理
        if (type < 8) {
            // Sprite 3 is read from the deep array only when GROUP_KINDS[type] is 2, matching the
            // rule loadUnitSprites uses for biped column 3, where row equals type.
            if (sprite == 3 && SpriteNames.GROUP_KINDS[type] == 2
                    || sprite == 18
                    || sprite == 16
                    || sprite == 17
                    || sprite == 15
                    || sprite == 14) {
                return bipedDeepSprites[type][sprite][!left ? 1 : 0].deepCopy();
            } else {
                return bipedSprites[type][sprite][!left ? 1 : 0];
            }
        } else if (type >= 8 && type <= 15) {
            if (sprite == 3 || sprite == 24 || sprite == 25 || sprite == 26
                    || sprite == 14 || sprite == 16 || sprite == 17 || sprite == 18) {
                return quadDeepSprites[type - 8][sprite][!left ? 1 : 0].deepCopy();
            } else {
                return quadSprites[type - 8][sprite][!left ? 1 : 0];
            }
        } else if (type >= 16 && type <= 19) {
            // type - 16 turns global types 16 to 19 into rows 0 to 3.
            if (sprite == 3 || sprite == 24 || sprite == 25 || sprite == 15 || sprite == 14 || sprite == 18) {
                return dragonDeepSprites[type - 16][sprite][!left ? 1 : 0].deepCopy();
            } else {
                return dragonSprites[type - 16][sprite][!left ? 1 : 0];
            }
        } else { return null; }
    }

    /**
     * Used for the unit, attack and enemy sheets; it is the same constant hudTarget and the UI and
     * holy-fire sheets use, while backgrounds, forts and the overlay use d.a.a.f.d.d_2.f.
     */
    public static final d.a.a.f.d.d_2 pixelFormat = d.a.a.f.d.d_2.h;

    /**
     * Runs the common regions before the HUD regions, so the HUD versions of healthLeft and
     * healthRight are the ones kept.
     */
    public static void loadAllRegions() {
        loadCommonRegions();
        loadHudRegions();
    }

    /**
     * Creates loadedTextures before loadBaseTextures, which appends to it without a null check.
     */
    public static void initTextures() {
        if (loadedTextures == null) { loadedTextures = new ArrayList<>(); }
        loadBaseTextures();
    }

    /**
     * Builds the HUD target and layer and passes them to activity.k().n().a and
     * activity.k().h().a, loads the unit sheets through loadUnitTextures, then loads attack and
     * enemy sheets. Must run before loadUnitRegions, which reads enemyTextures and these attack
     * textures.
     */
    public static void loadBattleTextures() {
        hudTarget = new d.a.a.f.d.e.c.a_2(512, 128, d.a.a.f.d.d_2.h);
        hudLayer = new d.a.a.f.c.a_2(hudTarget,
                GameContext.createTypeface(2, false),
                24.0F, true, Color.rgb(11, 249, 255));
        activity.k().n().a(hudTarget);
        activity.k().h().a(hudLayer);
        if (loadedTextures == null) { loadedTextures = new ArrayList<>(); }
        loadUnitTextures();

        // 攻击 2-2
        bipedAttackTexture = PlistTexture.getPlistTexture(
                activity.getAssets(), "gfx/unit/biped/", "biped_attack_2_2.png", "biped_attack_2_2.plist", pixelFormat);
        // 攻击 2-3
        bipedAttack23Texture = PlistTexture.getPlistTexture(
                activity.getAssets(), "gfx/unit/biped/", "biped_attack_2_3.png", "biped_attack_2_3.plist", pixelFormat);
        // 攻击 2-2
        quadAttack22Texture = PlistTexture.getPlistTexture(
                activity.getAssets(), "gfx/unit/quad/", "quad_attack_2_2.png", "quad_attack_2_2.plist", pixelFormat);
        // 攻击 2-3
        quadAttack23Texture = PlistTexture.getPlistTexture(
                activity.getAssets(), "gfx/unit/quad/", "quad_attack_2_3.png", "quad_attack_2_3.plist", pixelFormat);
        // 攻击
        dragonAttackTexture = PlistTexture.getPlistTexture(
                activity.getAssets(), "gfx/unit/dragon/", "dragon_attack.png", "dragon_attack.plist", pixelFormat);

        // 敌方步兵
        enemyBipedTexture = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/unit/biped/", "enemy_biped.png", "enemy_biped.plist", pixelFormat);
        // 敌方四足
        enemyQuadTexture = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/unit/quad/", "enemy_quad.png", "enemy_quad.plist", pixelFormat);
        // 敌方龙
        enemyDragonTexture = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/unit/dragon/", "enemy_dragon.png", "enemy_dragon.plist", pixelFormat);
        // 敌方龙的翅膀
        enemyDragonWingTexture = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/unit/dragon/", "enemy_dragon_wing.png", "enemy_dragon_wing.plist", pixelFormat);

        // Order follows type index 0 biped, 1 quad, 2 dragon, which loadUnitSprites relies on
        // through enemyTextures[type].
        enemyTextures = new PlistTexture[] { enemyBipedTexture, enemyQuadTexture, enemyDragonTexture };

        // Nine textures from this method are passed to a(); textures from loadBaseTextures go into
        // loadedTextures instead and are not passed here.
        d.a.a.f.d.c_2 textureManager = activity.k().n();
        textureManager.a(bipedAttackTexture);
        textureManager.a(bipedAttack23Texture);
        textureManager.a(quadAttack22Texture);
        textureManager.a(quadAttack23Texture);
        textureManager.a(dragonAttackTexture);
        textureManager.a(enemyBipedTexture);
        textureManager.a(enemyQuadTexture);
        textureManager.a(enemyDragonTexture);
        textureManager.a(enemyDragonWingTexture);
    }

    /**
     * Filled by loadHudRegions; bloodBackground is filled by loadUnitRegions.
     */
    public static d.a.a.f.d.h.b_2 healthSlash; // 斜线
    public static d.a.a.f.d.h.b_2 bottomBase; // 底部的基础纹理
    public static d.a.a.f.d.h.b_2 bloodBackground; // 血条背景
    public static d.a.a.f.d.h.b_2 battleMonitor, monitorScreenBox, monitorUnitLeft, monitorUnitRight; // 战场监视器

    /**
     * Builds the eight background targets, the fort sheets, the UI sheet, the overlay target and
     * the holy-fire sheet, then appends five of them to loadedTextures, which must already exist.
     */
    public static void loadBaseTextures() {
        bgTargets = new d.a.a.f.d.e.c.a_2[backgroundPaths.length * imageSuffixes.length];
        for (int i = 0; i < backgroundPaths.length * imageSuffixes.length; i++) {
            // Even flat indices are the plain images and get 1024 by 512; odd "_r" indices get 512
            // by 512, so index 4 is 1024 by 512 and index 5 is 512 by 512.
            if (i % imageSuffixes.length == 0) {
                bgTargets[i] = new d.a.a.f.d.e.c.a_2(1024, 512, d.a.a.f.d.d_2.f);
            } else {
                bgTargets[i] = new d.a.a.f.d.e.c.a_2(512, 512, d.a.a.f.d.d_2.f);
            }
        }

        fortsTexture = PlistTexture.getPlistTexture(
                activity.getAssets(), "gfx/bg/", "forts.png", "forts.plist", d.a.a.f.d.d_2.f);
        forts2Texture = PlistTexture.getPlistTexture(
                activity.getAssets(), "gfx/bg/", "forts2.png", "forts2.plist", d.a.a.f.d.d_2.f);

        // 加载基础UI
        uiTexture = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/game_common/",
                new String[] { "gamescene_ui.png", "gamescene_ui.png", "gamescene_ui_cn.png" }[GameContext.getLayoutMode()],
                new String[] { "gamescene_ui.plist", "gamescene_ui.plist", "gamescene_ui_cn.plist" }[GameContext.getLayoutMode()],
                d.a.a.f.d.d_2.h);

        overlayTarget = new d.a.a.f.d.e.c.a_2(512, 512, d.a.a.f.d.d_2.f);
        // 圣火效果
        holyFireTexture = PlistTexture.getPlistTexture(
                activity.getAssets(), "gfx/unit/", "holy_fire.png", "holy_fire.plist", d.a.a.f.d.d_2.h);

        // The background targets are not added to this list.
        loadedTextures.add(uiTexture);
        loadedTextures.add(fortsTexture);
        loadedTextures.add(forts2Texture);
        loadedTextures.add(overlayTarget);
        loadedTextures.add(holyFireTexture);
    }

    /**
     * Creates loadedTextures if absent but adds nothing to it; the four unit sheets are passed to
     * activity.k().n().a instead.
     */
    public static void loadUnitTextures() {
        if (loadedTextures == null) { loadedTextures = new ArrayList<>(); }
        // 步兵
        bipedTexture = PlistTexture.getPlistTexture(
                activity.getAssets(), "gfx/unit/biped/", "biped.png", "biped.plist", pixelFormat);
        // 四足
        quadTexture = PlistTexture.getPlistTexture(
                activity.getAssets(), "gfx/unit/quad/", "quad.png", "quad.plist", pixelFormat);
        // 飞龙
        dragonTexture = PlistTexture.getPlistTexture(
                activity.getAssets(), "gfx/unit/dragon/", "fly_dragon.png", "fly_dragon.plist", pixelFormat);
        dragonWingTexture = PlistTexture.getPlistTexture(
                activity.getAssets(), "gfx/unit/dragon/", "dragon_wing.png", "dragon_wing.plist", pixelFormat);

        d.a.a.f.d.c_2 textureManager = activity.k().n();
        textureManager.a(bipedTexture);
        textureManager.a(quadTexture);
        textureManager.a(dragonTexture);
        textureManager.a(dragonWingTexture);
        // Same type order as enemyTextures: biped, quad, dragon.
        unitTextures = new PlistTexture[] { bipedTexture, quadTexture, dragonTexture };
    }
}
