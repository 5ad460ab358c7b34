/*
 * Builds timed entity modifiers for delays, waits and camera moves, and either registers each one
 * at once or queues them to run one after another. beginIssuingActions opens a per-thread queue
 * bound to a start entity. While that queue is open, triggerWhen, issueTimedRunnable and
 * moveCameraTo wrap each modifier in a ScopedModifier and append it instead of registering it.
 * finishIssuedActionsAsync then registers one SequenceModifier over the queue on the start entity
 * and closes the queue through clearCurrent. The state lives in ThreadLocal fields, so a queue
 * opened on one thread is not seen by others.
 */
package game.core;

import com.melverio.andplugin.modifier.CameraCenterModifier;
import com.melverio.andplugin.modifier.DelayCallModifier;
import com.melverio.andplugin.modifier.TriggerCondition;
import com.melverio.andplugin.modifier.TriggerModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

// 逻辑操作类，模拟动画的播放的控制类
public class ModifierHelper {


	public static Timer timer = new Timer();
	/**
	 * Null on a thread until beginIssuingActions runs there, and set back to null by clearCurrent.
	 */
	public static ThreadLocal<List<d.a.a.d.d.j>> issuedModifiers = new ThreadLocal<List<d.a.a.d.d.j>>();
	public static class SequenceModifier implements d.a.a.d.d.j {

		@Override
		public void setRemoveWhenFinished(boolean b) {

		}

		@Override
		public boolean isRemoveWhenFinished() {
			return true;
		}

		@Override
		public float onUpdate(float dt, d.a.a.d.b_2 entity) {
			// Only the current child is updated each frame. When it finishes, the index moves on
			// and the next child starts on the following update, so a delay followed by a camera
			// move runs back to back.
			if (isFinished()) {
				return 0f;
			} else {
				float residue = this.modifiers.get(index).onUpdate(dt, entity);
				if (modifiers.get(index).isFinished()) {
					index++;
				}
				this.secondsElapsed += dt;
				return residue;
			}
		}

		public List<d.a.a.d.d.j> modifiers;
		public int index = 0;
		public float secondsElapsed = 0f;

		public SequenceModifier(List<d.a.a.d.d.j> modifiers) {
			this.modifiers = modifiers;
		}

		@Override
		public void reset() {
			this.index = 0;
			this.secondsElapsed = 0f;
		}

		@Override
		public boolean isFinished() {
			// An empty queue counts as finished at once, so finishing with nothing issued
			// registers a sequence that does nothing.
			return index >= modifiers.size();
		}

		@Override
		public d.a.a.d.d.j deepCopy() throws d.a.a.i.k.h.b_2 {
			return null;
		}

		@Override
		public float getDuration() {
			return 0;
		}

		@Override
		public float getSecondsElapsed() {
			return this.secondsElapsed;
		}

		@Override
		public void addModifierListener(
				d.a.a.i.k.h.c_2<d.a.a.d.b_2> entityModifierListener) {

		}

		@Override
		public boolean removeModifierListener(
				d.a.a.i.k.h.c_2<d.a.a.d.b_2> entityModifierListener) {
			return true;
		}

	}

	public static ThreadLocal<d.a.a.d.b_2> currentEntity = new ThreadLocal<d.a.a.d.b_2>();
	public static class ScopedModifier implements d.a.a.d.d.j {


		@Override
		public void setRemoveWhenFinished(boolean b) {
			this.modifier.setRemoveWhenFinished(b);

		}

		@Override
		public boolean isRemoveWhenFinished() {
			return this.modifier.isRemoveWhenFinished();
		}

		@Override
		public float onUpdate(float dt, d.a.a.d.b_2 entity) {
			// The entity passed in is ignored and the stored one is used instead. A queued
			// modifier therefore still acts on the entity it was issued for, even though the
			// sequence runs on the start entity.
			return this.modifier
					.onUpdate(dt, scene);
		}

		public final d.a.a.d.b_2 scene;
		public final d.a.a.d.d.j modifier;

		public ScopedModifier(d.a.a.d.b_2 scene, d.a.a.d.d.j modifier) {
			this.scene = scene;
			this.modifier = modifier;
		}

		public ScopedModifier(ScopedModifier sm) {
			this.scene = sm.scene;
			// The copy shares the scene but gets its own deep copy of the wrapped modifier.
			this.modifier = sm.modifier.deepCopy();
		}

		@Override
		public void reset() {
			this.modifier.reset();
		}

		@Override
		public boolean isFinished() {
			return this.modifier.isFinished();
		}

		@Override
		public d.a.a.d.d.j deepCopy() throws d.a.a.i.k.h.b_2 {
			return new ScopedModifier(this);
		}

		@Override
		public float getDuration() {
			return this.modifier.getDuration();
		}

		@Override
		public float getSecondsElapsed() {
			return this.modifier.getSecondsElapsed();
		}

		@Override
		public void addModifierListener(
				d.a.a.i.k.h.c_2<d.a.a.d.b_2> modifierListener) {
			this.modifier.addModifierListener(
					modifierListener);

		}

		@Override
		public boolean removeModifierListener(
				d.a.a.i.k.h.c_2<d.a.a.d.b_2> modifierListener) {
			return this.modifier.removeModifierListener(
					modifierListener);
		}
	}

	// 包装后加入当前线程的待执行队列
	public static void scheduleModifier(final d.a.a.d.b_2 entity,
			final d.a.a.d.d.j modifier) {

		// Must only be called while a queue is open; otherwise issuedModifiers.get() is null and
		// add throws.
		ScopedModifier sm = new ScopedModifier(entity,
				modifier);
		sm.setRemoveWhenFinished(true);
		issuedModifiers.get().add(sm);
	}

	public static d.a.a.d.d.j maintainForAtLeast(final d.a.a.d.b_2 anchor,
			int millis) {

		// Delegates to triggerWhen with a condition that is never satisfied.
		return triggerWhen(anchor, millis, Conditions.neverCondition);
	}

	public static d.a.a.d.d.j triggerWhen(final d.a.a.d.b_2 scene,
			int millis, final TriggerCondition condition) {

		// Milliseconds become seconds by dividing by 1000f, so 1500 gives 1.5.
		final TriggerModifier tm = new TriggerModifier(millis / 1000f,
				condition, NoOps.noOpRunnable);
		// With a queue open, the modifier is appended for later. Otherwise it is registered on
		// scene at once and runs alongside whatever is already there.
		if (isQueuing()) {
			scheduleModifier(scene, tm);
		} else {
			scene.registerEntityModifier(tm);

		}

		return tm;
	}

	public static void clearCurrent() {
		issuedModifiers.set(null);
		currentEntity.set(null);

	}

	public static d.a.a.d.d.j issueTimedRunnable(final d.a.a.d.b_2 scene,
			Runnable r, int millis) {
		final DelayCallModifier dcm = new DelayCallModifier(millis / 1000f, r);
		if (isQueuing()) {
			scheduleModifier(scene, dcm);
		} else {
			scene.registerEntityModifier(dcm);
		}

		return dcm;
	}

	static public d.a.a.d.d.j finishIssuedActionsAsync() {
		SequenceModifier sm = new SequenceModifier(
				issuedModifiers.get());
		// Throws NullPointerException if beginIssuingActions was not called on this thread first.
		currentEntity.get().registerEntityModifier(
				sm);

		// Clearing after registering ends queuing, so later helper calls register their modifiers
		// directly again.
		clearCurrent();
		return sm;
	}

	static public boolean isQueuing() {
		return currentEntity.get() != null;

	}

	public static d.a.a.d.d.j centerCameraOn(final d.a.a.d.b_2 entity, float centerX,
			float centerY, float speed) {
		d.a.a.c.b.b_2 camera = GameContext.getActivity().getCamera();
		float currCenterX = camera.l();
		float currCenterY = camera.m();
		// The start point comes from camera.l() and camera.m() on the activity's camera.
		return moveCameraTo(entity, currCenterX, currCenterY, centerX, centerY,
				speed);
	}

	public static d.a.a.d.d.j moveCameraTo(final d.a.a.d.b_2 scene, float currCenterX,
			float currCenterY, float targetCenterX, float targetCenterY,
			float speed) {
		// The duration is distance divided by speed. Moving from (0,0) to (300,400) covers 500
		// units, so a speed of 250 takes 2 seconds; a target equal to the start gives 0.
		float distance = (float) Math.sqrt((float) (Math.pow(targetCenterX
				- currCenterX, 2)
				+ Math.pow(targetCenterY - currCenterY, 2)));
		d.a.a.c.b.b_2 camera = GameContext.getActivity().getCamera();
		CameraCenterModifier moveCameraModifier = new CameraCenterModifier(
				distance / speed, camera, targetCenterX, targetCenterY);
		if (isQueuing()) {
			scheduleModifier(scene, moveCameraModifier);
		} else {
			scene.registerEntityModifier(moveCameraModifier);
		}
		return moveCameraModifier;
	}

	public static void beginIssuingActions(d.a.a.d.b_2 startScene) {

		// Calling this again before finishing replaces the earlier list and drops any modifiers
		// queued in it.
		issuedModifiers.set(new ArrayList<d.a.a.d.d.j>());
		currentEntity.set(startScene);
	}

}
