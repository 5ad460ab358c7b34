/*
 * Loads Flash motion exports into the shared FlashMotionCache and turns them into pivot tables and
 * phased modifier sequences for units. init sets the asset manager, restores or rebuilds the
 * cache, then reads pivot and geometry points into the static arrays. buildTweens splits one
 * motion's key frames into phases, and pairs each modifier with a horizontally mirrored one.
 * getMotionInfo and preloadMotions pick files by the same rules, and isValidFrame filters out unit
 * and animation pairs that have no file. init must run before any lookup, because the other
 * methods depend on the assets it sets and on the cache it fills.
 */
package app.unit;

import android.content.Context;
import android.content.res.AssetManager;

import com.melverio.andplugin.FlashMotionCache;
import com.xy.kom.GameActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public abstract class MotionTables {
    /** Pivot points (pX, pY) and geometry points per unit, filled by fillAllPivots(). */
    public static final Point2[] pivots0 = new Point2[8];
    public static final Point2[] geomPoints0 = new Point2[8];
    /**
     * Same layout as pivots0 and geomPoints0, but read from the motion at suffix entry 2. The
     * Index7 pair below uses suffix entry 7 and exists only for unit type 0.
     */
    public static final Point2[] pivots0Index2 = new Point2[8];
    public static final Point2[] geomPoints0Index2 = new Point2[8];
    public static final Point2[] pivots0Index7 = new Point2[8];
    public static final Point2[] geomPoints0Index7 = new Point2[8];

    public static final Point2[] pivots1 = new Point2[8];
    public static final Point2[] geomPoints1 = new Point2[8];
    public static final Point2[] pivots1Index2 = new Point2[8];
    public static final Point2[] geomPoints1Index2 = new Point2[8];

    /**
     * Unit type 2 has four units, so its arrays hold four entries against eight for types 0 and 1.
     */
    public static final Point2[] pivots2 = new Point2[4];
    public static final Point2[] geomPoints2 = new Point2[4];
    public static final Point2[] pivots2Index2 = new Point2[4];
    public static final Point2[] geomPoints2Index2 = new Point2[4];

    /**
     * Length in frames of the first phase after frame 24, per unit type.
     */
    public static final float[] firstPhaseLimits = new float[] { 29f, 21f, 36f };

    public static final float[] secondPhaseLimits = new float[] { 41f, 21f, 36f };

    /**
     * Frame that closes the second phase, per unit type.
     */
    public static final int[] frameLimits = new int[] { 96, 68, 61 };

    /**
     * Set by init. loadMotionData and preloadMotions open files through it, so they fail if init
     * has not run.
     */
    public static AssetManager assets;

    /**
     * The order matters: assets must be set before loading, and the cache must be filled before
     * fillAllPivots reads motion infos from it.
     */
    public static void init(GameActivity activity) {
        assets = activity.getAssets();
        loadMotionData(activity);
        fillAllPivots();
    }

    public static void loadMotionData(GameActivity activity) {
        try {
            // The first choice is a prebuilt serialized cache shipped in the assets. Any
            // IOException, including a missing file, switches to parsing every XML motion.
            InputStream is = assets.open("gfx/xml/AllMotions.oos");

            FlashMotionCache.INSTANCE.restoreMotionData(is);

            is.close();
        } catch (IOException e) {
            e.printStackTrace();

            // Each call passes a unit type, a unit count and a suffix bound. The bound is
            // exclusive, so the type's SPRITE_GROUPS must have at least that many entries.
            preloadMotions(0, 8, 23);
            preloadMotions(1, 8, 27);
            preloadMotions(2, 4, 32);

            try {
                // The rebuilt cache is written to the app's private files directory. A failure
                // here is only logged, and the in-memory cache stays filled.
                FileOutputStream os = activity.openFileOutput("AllMotions.oos",
                                                              Context.MODE_PRIVATE);
                FlashMotionCache.INSTANCE.saveMotionData(os);
                os.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Each call's unit count matches the length of the arrays it fills. Only type 0 gets the
     * suffix-7 pair.
     */
    public static void fillAllPivots() {
        fillPivots(0, 8, 0, pivots0, geomPoints0);
        fillPivots(1, 8, 0, pivots1, geomPoints1);
        fillPivots(2, 4, 0, pivots2, geomPoints2);

        fillPivots(0, 8, 2, pivots0Index2, geomPoints0Index2);
        fillPivots(1, 8, 2, pivots1Index2, geomPoints1Index2);
        fillPivots(2, 4, 2, pivots2Index2, geomPoints2Index2);

        fillPivots(0, 8, 7, pivots0Index7, geomPoints0Index7);
    }

    /**
     * Looks up name_suffix.xml for every unit of one type and stores its pivot. When geomPoints is
     * not null, it also stores the geometry point converted from a fraction of the motion's size
     * to an offset from its left and top edges.
     */
    public static void fillPivots(int unitType, int unitSize, int index,
                                  Point2[] pivots, Point2[] geomPoints) {
        final String[] name = SpriteNames.NAME_GROUPS[unitType];
        final String[] suffix = SpriteNames.SPRITE_GROUPS[unitType];

        for (int unitId = 0; unitId < unitSize; unitId++) {
            // pathBuffer is shared with getMotionInfo and preloadMotions, so it is cleared before
            // each name is built.
            pathBuffer.setLength(0);
            pathBuffer.append(name[unitId]).append("_").append(suffix[index]).append(".xml");
            FlashMotionCache.MotionInfo info = FlashMotionCache.INSTANCE.getMotionInfos(pathBuffer.toString());
            // For example, width 100, geomPointX 0.5 and left -20 give 100 * 0.5 - 20 = 30.
            float geomPointX = info.width * info.geomPointX + info.left;
            float geomPointY = info.height * info.geomPointY + info.top;
            float pX = info.pX;
            float pY = info.pY;
            pivots[unitId] = new Point2();
            pivots[unitId].x = pX;
            pivots[unitId].y = pY;
            // Passing null for geomPoints fills only the pivots.
            if (geomPoints != null) {
                geomPoints[unitId] = new Point2();
                geomPoints[unitId].x = geomPointX;
                geomPoints[unitId].y = geomPointY;
            }
        }

    }

    /**
     * Returns false for unit and animation pairs that have no motion file. GROUP_BASES[index] +
     * unitId turns a per-type unit id into one number across all types, and most rules test that
     * number.
     */
    public static boolean isValidFrame(int index, int unitId, int animStatus) {
        // Animations 24 and 25 exist for type 1 only on the unit whose combined number is 12, and
        // animation 26 only on number 15.
        if (index == 1 && (animStatus == 24 || animStatus == 25)
            && SpriteNames.GROUP_BASES[index] + unitId != 12) {
            return false;
        }
        if (index == 1 && animStatus == 26
            && SpriteNames.GROUP_BASES[index] + unitId != 15) {
            return false;
        }
        if (animStatus == 1
            && Arrays.binarySearch(SpriteNames.GROUP_FIRST, SpriteNames.GROUP_BASES[index] + unitId) >= 0) {
            return false;
        } else if (index == 0
                   && animStatus == 3
                   && SpriteNames.GROUP_KINDS[unitId] == 0) {
            return false;
        } else if (index == 1 && animStatus == 3
                   && SpriteNames.GROUP_BASES[index] + unitId == 15) {
            return false;
        } else if (index == 0 && animStatus == 22 && unitId != 3) {
            return false;
        } else if (index == 2 && animStatus == 26) {
            return false;
        }
        return true;
    }

    /**
     * Builds the modifiers of each phase, each with a mirrored counterpart.
     */
    public static d.a.a.d.d.j[][] buildTweens(int index, int unitId, int animStatus, float speedFactor,
                                              boolean isPathByConnect) {
        // Slots hold normal and mirrored sequences in pairs. Slots 0/1 hold frames before 24, 2/3
        // the first phase, 4/5 the second, 6/7 the third, 8/9 frame 24 alone, and 10/11 the entry
        // frame alone. A slot is null when its phase has no frames.
        d.a.a.d.d.j[][] allTweens = new d.a.a.d.d.j[12][];
        // A zero or negative factor falls back to 1, so no duration becomes zero or negative.
        if (speedFactor <= 0) {
            speedFactor = 1;
        }

        if (!isValidFrame(index, unitId, animStatus)) {
            return null;
        }

        FlashMotionCache.MotionInfo info = getMotionInfo(index, unitId, animStatus);
        if (info == null) {
            return null;
        }

        final int size = info.keyFrameCache.size();
        int initCount = 0;
        int firstCount = 0;
        int secondCount = 0;
        int thirdCount = 0;
        int initFrom = 0;
        int firstFrom = 0;
        int secondFrom = 0;
        int thirdFrom = 0;

        // Key frame numbers count at 24 per second, and frame 24 separates the lead-in from the
        // first phase.
        final float initRatio = 24;
        final float m1Ratio = 1f / initRatio;
        boolean isEntryAttack = false;

        float rotation = info.pRotation;
        float scaleX = info.pScaleX;
        float scaleY = info.pScaleY;

        // The first pass sizes each phase. For type 0, with a first limit of 29 and a frame limit
        // of 96, frames 1–23 are the lead-in and 25–53 the first phase. Frame 54 is skipped, 55–95
        // are the second phase, 96 is skipped, 97–200 are the third phase, and anything above 200
        // is dropped.
        for (int i = 0; i < size; i++) {
            final FlashMotionCache.KeyFrameInfo cell = info.keyFrameCache.get(i);
            final int frameIndex = cell.index;

            if (frameIndex == 0) {
                continue;
            }

            // 按阶段统计
            if (frameIndex < initRatio) {
                initCount++;
                // Only the first list position of each phase is recorded. The second pass indexes
                // by i - from, so each phase's key frames must sit next to each other in
                // keyFrameCache, in ascending frame order.
                if (initFrom == 0) {
                    initFrom = i;
                }
            } else if (frameIndex != initRatio) {
                if (frameIndex <= initRatio + firstPhaseLimits[index]) {
                    firstCount++;
                    if (firstFrom == 0) {
                        firstFrom = i;
                    }
                } else if (frameIndex == initRatio + firstPhaseLimits[index] + 1) {
                } else if (frameIndex < frameLimits[index]) {
                    secondCount++;
                    if (secondFrom == 0) {
                        secondFrom = i;
                    }
                } else if (frameIndex == frameLimits[index]) {
                } else if (frameIndex > 200) {
                    continue;
                } else {
                    thirdCount++;
                    if (thirdFrom == 0) {
                        thirdFrom = i;
                    }
                }
            }
        }

        d.a.a.d.d.j[] initPath = null;
        d.a.a.d.d.j[] initPathR = null;
        d.a.a.d.d.j[] firstPath = null;
        d.a.a.d.d.j[] firstPathR = null;
        d.a.a.d.d.j[] secondPath = null;
        d.a.a.d.d.j[] secondPathR = null;
        d.a.a.d.d.j[] thirdPath = null;
        d.a.a.d.d.j[] thirdPathR = null;

        if (initCount > 0) {
            initPath = new d.a.a.d.d.j[initCount];
            initPathR = new d.a.a.d.d.j[initCount];
        }

        if (firstCount > 0) {
            firstPath = new d.a.a.d.d.j[firstCount];
            firstPathR = new d.a.a.d.d.j[firstCount];
        }

        if (secondCount > 0) {
            secondPath = new d.a.a.d.d.j[secondCount];
            secondPathR = new d.a.a.d.d.j[secondCount];
        }

        if (thirdCount > 0) {
            thirdPath = new d.a.a.d.d.j[thirdCount];
            thirdPathR = new d.a.a.d.d.j[thirdCount];
        }

        int lastFrameIndex = 0;
        d.a.a.d.d.j t1 = null;
        d.a.a.d.d.j t1R = null;
        d.a.a.d.d.j t2 = null;
        d.a.a.d.d.j t2R = null;
        // The second pass starts at 1 because every frame is tweened from its predecessor cell2.
        for (int i = 1; i < size; i++) {
            final FlashMotionCache.KeyFrameInfo cell1 = info.keyFrameCache.get(i);
            final FlashMotionCache.KeyFrameInfo cell2 = info.keyFrameCache.get(i - 1);

            final int frameIndex = cell1.index;
            if (frameIndex == 0) {
                continue;
            }

            // The first frame at or past frameLimits takes the values of the first key frame
            final boolean isEntryFrame = !isEntryAttack && frameIndex >= frameLimits[index];
            FlashMotionCache.KeyFrameInfo kf;
            if (isEntryFrame) {
                kf = info.keyFrameCache.get(0);
            } else {
                kf = cell1;
            }

            // A zero scale is treated as 1 and written back into the key frame object, so later
            // reads of the same object see 1.
            if (kf.pScaleX == 0) {
                kf.pScaleX = 1f;
            }
            if (kf.pScaleY == 0) {
                kf.pScaleY = 1f;
            }

            if (cell2.pScaleX == 0) {
                cell2.pScaleX = 1f;
            }
            if (cell2.pScaleY == 0) {
                cell2.pScaleY = 1f;
            }

            // The duration is the frame gap over 24. For example, a gap from 10 to 16 is 0.25 s,
            // and with speedFactor 2 it becomes 0.5 s, so a larger factor slows the motion. Frames
            // past frameLimits are not scaled, and the entry frame always lasts 1/24 times the
            // factor.
            float seconds = (frameIndex - lastFrameIndex) / 24f;
            if (isEntryFrame) {
                seconds = m1Ratio * speedFactor;
            } else if (frameIndex <= frameLimits[index]) {
                seconds *= speedFactor;
            }

            // Animation 1 always rotates
            d.a.a.d.d.j r1 = null;
            d.a.a.d.d.j r1R = null;
            // Apart from animation 1, rotation is added only for paths not built by connect. A key
            // rotation of exactly 360 is excluded, and so is any target within 1 degree of the
            // running rotation.
            if (animStatus == 1
                || (!isPathByConnect && kf.rotation != 360
                    && Math.abs(info.pRotation + kf.rotation - rotation) >= 1)) {
                float endRotation = info.pRotation + kf.rotation;
                // The target is the motion's base rotation plus the key frame's rotation. The
                // mirrored version negates both ends.
                r1 = new d.a.a.d.d.q(seconds, rotation, endRotation);
                r1R = new d.a.a.d.d.q(seconds, -rotation, -endRotation);
                // The entry frame does not advance the running rotation or scale, so later frames
                // still start from the values before it.
                if (!isEntryFrame) {
                    rotation = endRotation;
                }
            }

            d.a.a.d.d.j c1 = null;
            d.a.a.d.d.j c1R = null;
            // Moves are relative deltas from the previous cell. For the entry frame, kf is key
            // frame 0, so the delta carries the unit back to its start position.
            if (Math.abs(kf.pX - cell2.pX) >= 0.1f
                || Math.abs(kf.pY - cell2.pY) >= 0.1f) {
                c1 = new d.a.a.d.d.l(seconds, kf.pX - cell2.pX, kf.pY - cell2.pY);
                // Mirroring negates only the horizontal delta.
                c1R = new d.a.a.d.d.l(seconds, -(kf.pX - cell2.pX),
                                      kf.pY - cell2.pY);
            }

            d.a.a.d.d.j s1 = null;
            d.a.a.d.d.j s1R = null;
            if (Math.abs(kf.pScaleX - cell2.pScaleX) >= 0.02f
                || Math.abs(kf.pScaleY - cell2.pScaleY) >= 0.02f) {
                // The threshold compares raw key frame scales, but the end values are multiplied
                // by the motion's base scale.
                float endScaleX = kf.pScaleX * info.pScaleX;
                float endScaleY = kf.pScaleY * info.pScaleY;
                s1 = new d.a.a.d.d.s(seconds, scaleX, endScaleX, scaleY,
                                     endScaleY);
                // Scaling looks the same when mirrored, so both directions share one instance.
                s1R = s1;
                if (!isEntryFrame) {
                    scaleX = endScaleX;
                    scaleY = endScaleY;
                }
            }

            // Blank frames hide the entity, the first frame after them shows it again
            d.a.a.d.d.j h1 = null;
            // Only changes between blank and shown frames produce a tween. A run of blank frames
            // after the first adds nothing here and falls through to the transform branches below.
            if (kf.bBlank && !cell2.bBlank) {
                h1 = new d.a.a.d.d.i(seconds, new d.a.a.d.d.j.a_2() {
                    @Override
                    public void b(d.a.a.i.k.h<d.a.a.d.b_2> handle, d.a.a.d.b_2 actor) {
                    }

                    @Override
                    public void a(d.a.a.i.k.h<d.a.a.d.b_2> handle, d.a.a.d.b_2 actor) {
                        actor.setVisible(false);
                    }
                });
            } else if (kf.bBlank) {
            } else if (cell2.bBlank) {
                h1 = new d.a.a.d.d.h(seconds, new d.a.a.d.d.j.a_2() {
                    @Override
                    public void b(d.a.a.i.k.h<d.a.a.d.b_2> handle, d.a.a.d.b_2 actor) {
                    }

                    @Override
                    public void a(d.a.a.i.k.h<d.a.a.d.b_2> handle, d.a.a.d.b_2 actor) {
                        actor.setVisible(true);
                        actor.setAlpha(1f);
                    }
                });
            }
            // r1R is reused to hold the mirrored result that goes with m1.
            d.a.a.d.d.j m1 = null;
            if (h1 != null) {
                // A visibility change replaces any rotation, move or scale in this step, in both
                // directions.
                m1 = h1;
                r1R = h1;
            } else if (r1 != null && c1 != null && s1 != null) {
                m1 = new d.a.a.d.d.o(r1, c1, s1);
                r1R = new d.a.a.d.d.o(r1R, c1R, s1R);
            } else if (r1 != null && c1 != null) {
                m1 = new d.a.a.d.d.o(c1, r1);
                r1R = new d.a.a.d.d.o(r1R, c1R);
            } else if (r1 != null && s1 != null) {
                m1 = new d.a.a.d.d.o(r1, s1);
                r1R = new d.a.a.d.d.o(r1R, s1R);
            } else if (c1 != null && s1 != null) {
                m1 = new d.a.a.d.d.o(c1, s1);
                r1R = new d.a.a.d.d.o(c1R, s1R);
            } else if (r1 != null) {
                // r1R already holds the negated rotation built above.
                m1 = r1;
            } else if (c1 != null) {
                m1 = c1;
                r1R = c1R;
            } else if (s1 != null) {
                m1 = s1;
                r1R = s1R;
            } else {
                // A step with no change still gets a d.a.a.d.d.c_2 built from its duration, shared
                // by both directions. This keeps every slot filled and preserves the timing.
                m1 = new d.a.a.d.d.c_2(seconds);
                r1R = m1;
            }

            // Placement repeats the first pass's phase tests, so each frame lands in the array
            // sized for it.
            if (frameIndex < initRatio) {
                d.a.a.d.d.j[] entryAttack;
                d.a.a.d.d.j[] entryHead;
                entryAttack = initPath;
                entryHead = initPathR;

                // For example, if the lead-in starts at list position 1, the key frame at position
                // 3 goes to initPath[2].
                final int j = i - initFrom;

                entryAttack[j] = m1;
                entryHead[j] = r1R;
            } else if (frameIndex == initRatio) {
                t1 = m1;
                t1R = r1R;
            } else if (frameIndex <= initRatio + firstPhaseLimits[index]) {
                d.a.a.d.d.j[] atkPath;
                d.a.a.d.d.j[] atkPathR;
                atkPath = firstPath;
                atkPathR = firstPathR;

                final int j = i - firstFrom;

                atkPath[j] = m1;
                atkPathR[j] = r1R;
            } else if (isEntryFrame) {
                // The entry frame is checked before the frame-54-style skip and the second-phase
                // range. It is stored on its own instead of in a phase array.
                t2 = m1;
                t2R = r1R;
                isEntryAttack = true;
            } else if (frameIndex == initRatio + firstPhaseLimits[index] + 1) {
            } else if (frameIndex < frameLimits[index]) {
                d.a.a.d.d.j[] hitPath = secondPath;
                d.a.a.d.d.j[] hitPathR = secondPathR;
                final int j = i - secondFrom;

                hitPath[j] = m1;
                hitPathR[j] = r1R;
            } else if (frameIndex == frameLimits[index]) {
                // skipped without advancing lastFrameIndex
                continue;
            } else if (frameIndex > 200) {
                continue;
            } else {
                d.a.a.d.d.j[] entryHit = thirdPath;
                d.a.a.d.d.j[] entryHitR = thirdPathR;
                final int j = i - thirdFrom;

                entryHit[j] = m1;
                entryHitR[j] = r1R;
            }
            // The skipped frame just after the first phase still reaches this line, so the next
            // duration is measured from it. The frameLimits frame and frames above 200 leave
            // through continue and do not.
            lastFrameIndex = frameIndex;
        }

        allTweens[0] = initPath;
        allTweens[1] = initPathR;
        allTweens[2] = firstPath;
        allTweens[3] = firstPathR;
        allTweens[4] = secondPath;
        allTweens[5] = secondPathR;
        allTweens[6] = thirdPath;
        allTweens[7] = thirdPathR;
        // The single transition modifiers are wrapped in one-element arrays to fit the same slot
        // type.
        allTweens[8] = t1 != null ? new d.a.a.d.d.j[]{t1} : null;
        allTweens[9] = t1R != null ? new d.a.a.d.d.j[]{t1R} : null;
        allTweens[10] = t2 != null ? new d.a.a.d.d.j[]{t2} : null;
        allTweens[11] = t2R != null ? new d.a.a.d.d.j[]{t2R} : null;

        return allTweens;
    }

    /**
     * Scratch buffer for building file names, reused by fillPivots, getMotionInfo and
     * preloadMotions. Only getMotionInfo holds the class lock while using it.
     */
    public static final StringBuffer pathBuffer = new StringBuffer();

    /**
     * Returns the cached motion for a unit and suffix index, or null for pairs that have none.
     * Animations 18–21 map to shared effect files no matter which unit asks.
     */
    public static synchronized FlashMotionCache.MotionInfo getMotionInfo(int index, int unitId, int animStatus) {
        final String[] name = SpriteNames.NAME_GROUPS[index];
        final String[] suffix = SpriteNames.SPRITE_GROUPS[index];

        FlashMotionCache.MotionInfo info = null;

        pathBuffer.setLength(0);
        pathBuffer.append(name[unitId]);
        pathBuffer.append("_");
        pathBuffer.append(suffix[animStatus]);
        pathBuffer.append(".xml");

        // Suffix 15 resolves only for type 2, which uses its own file, and for type 0 unit 3,
        // which uses a fixed file. Every other type gets null.
        if (animStatus == 15) {
            if (index == 2) {
                info = FlashMotionCache.INSTANCE.getMotionInfos(pathBuffer.toString());
            } else if (index == 0 && unitId == 3) {
                info = FlashMotionCache.INSTANCE.getMotionInfos("Gorilla_attack_1.xml");
            }
        } else {
            // Suffix 14 never resolves to a motion.
            if (animStatus == 14) {
            } else if (animStatus == 16) {
                // Suffixes 16 and 17 never resolve for type 2.
                if (index != 2 && isValidFrame(index, unitId, animStatus)) {
                    info = FlashMotionCache.INSTANCE.getMotionInfos(pathBuffer.toString());
                }
            } else if (animStatus == 17) {
                if (index != 2 && isValidFrame(index, unitId, animStatus)) {
                    info = FlashMotionCache.INSTANCE.getMotionInfos(pathBuffer.toString());
                }
            } else if (animStatus == 18) {
                info = FlashMotionCache.INSTANCE.getMotionInfos("Blood.xml");
            } else if (animStatus == 19) {
                info = FlashMotionCache.INSTANCE.getMotionInfos("ghost.xml");
            } else if (animStatus == 20) {
                info = FlashMotionCache.INSTANCE.getMotionInfos("die_effect.xml");
            } else if (animStatus == 21) {
                info = FlashMotionCache.INSTANCE.getMotionInfos("die_blood.xml");
            } else {
                info = FlashMotionCache.INSTANCE.getMotionInfos(pathBuffer.toString());
            }
        }
        return info;
    }

    /**
     * Loads the XML files into the cache, walking every unit and suffix below animSize. It picks
     * the same files getMotionInfo later looks up, so the two methods must stay in step when a
     * case changes.
     */
    public static void preloadMotions(int index, int unitSize,
                                      int animSize) {
        final String[] name = SpriteNames.NAME_GROUPS[index];
        final String[] suffix = SpriteNames.SPRITE_GROUPS[index];
        for (int unitId = 0; unitId < unitSize; unitId++) {
            for (int animStatus = 0; animStatus < animSize; animStatus++) {
                // Pairs rejected here are never loaded, so getMotionInfo cannot find them later.
                if (!isValidFrame(index, unitId, animStatus)) {
                    continue;
                }
                // Each unit's own files live in a subdirectory named after the unit under
                // gfx/xml/.
                pathBuffer.setLength(0);
                pathBuffer.append("gfx/xml/");
                pathBuffer.append(name[unitId]).append("/");
                String subDir = pathBuffer.toString();

                pathBuffer.setLength(0);
                pathBuffer.append(name[unitId]).append("_").append(suffix[animStatus]).append(".xml");
                String fileName = pathBuffer.toString();

                if (animStatus == 15) {
                    // For type 2, suffix 15 falls through and loads the unit's own file from its
                    // subdirectory.
                    if (index == 2) {
                    } else if (index == 0 && unitId == 3) {
                        FlashMotionCache.INSTANCE.initMotionInfos(assets, "gfx/xml/Gorilla/",
                                                                  "Gorilla_attack_1.xml");
                        continue;
                    } else {
                        continue;
                    }
                } else {
                    if (animStatus == 14) {
                        continue;
                    } else if (animStatus == 16) {
                        if (index != 2 && isValidFrame(index, unitId, animStatus)) {
                        } else {
                            continue;
                        }
                    } else if (animStatus == 17) {
                        if (index != 2 && isValidFrame(index, unitId, animStatus)) {
                        } else {
                            continue;
                        }
                    } else if (animStatus == 18) {
                        // Shared effect files sit directly under gfx/xml/ and are requested again
                        // for every unit.
                        FlashMotionCache.INSTANCE.initMotionInfos(assets, "gfx/xml/",
                                                                  "Blood.xml");
                        continue;
                    } else if (animStatus == 19) {
                        FlashMotionCache.INSTANCE.initMotionInfos(assets, "gfx/xml/",
                                                                  "ghost.xml");
                        continue;
                    } else if (animStatus == 20) {
                        FlashMotionCache.INSTANCE.initMotionInfos(assets, "gfx/xml/",
                                                                  "die_effect.xml");
                        continue;
                    } else if (animStatus == 21) {
                        FlashMotionCache.INSTANCE.initMotionInfos(assets, "gfx/xml/",
                                                                  "die_blood.xml");
                        continue;
                    }
                }

                // Any case that did not continue above loads the unit's own name_suffix.xml from
                // its subdirectory.
                FlashMotionCache.INSTANCE.initMotionInfos(assets, subDir, fileName);
            }
        }
    }
}
