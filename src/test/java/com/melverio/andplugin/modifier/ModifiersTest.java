package com.melverio.andplugin.modifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The plug-in's modifiers, run by an entity's update on the engine stand-in. */
public class ModifiersTest {

	private final d.a.a.d.a_2 entity = new d.a.a.d.a_2();
	private final List<String> log = new ArrayList<String>();

	private Runnable note(final String s) {
		return new Runnable() {
			@Override
			public void run() {
				log.add(s);
			}
		};
	}

	private void tick(int times, float seconds) {
		for (int i = 0; i < times; i++) {
			entity.onUpdate(seconds);
		}
	}

	@Test
	public void triggerRunsItsTaskOnceWhenTheConditionHolds() {
		final boolean[] ready = { false };
		TriggerModifier trigger = new TriggerModifier(10, new TriggerCondition() {
			@Override
			public boolean satisfied() {
				return ready[0];
			}
		}, note("loaded"));
		entity.registerEntityModifier(trigger);
		tick(3, 0.1f);
		assertTrue(log.isEmpty());
		ready[0] = true;
		tick(3, 0.1f);
		assertEquals(1, log.size());
		assertTrue(trigger.isFinished());

		// re-armed as a scene does on each activation
		trigger.reset();
		entity.registerEntityModifier(trigger);
		tick(1, 0.1f);
		assertEquals(2, log.size());

		// the condition never holds in time: the task never runs
		ready[0] = false;
		TriggerModifier late = new TriggerModifier(1, trigger.cond, note("late"));
		entity.registerEntityModifier(late);
		tick(11, 0.1f);
		ready[0] = true;
		tick(2, 0.1f);
		assertTrue(late.isFinished());
		assertEquals(2, log.size());
	}

	@Test
	public void delayCallRunsOnceAfterItsDelay() {
		DelayCallModifier delay = new DelayCallModifier(0.5f, note("call"));
		entity.registerEntityModifier(delay);
		tick(2, 0.2f);
		assertTrue(log.isEmpty());
		tick(1, 0.2f);
		assertEquals(1, log.size());
		assertTrue(delay.isFinished());
		tick(5, 0.2f);
		assertEquals(1, log.size());
	}

	@Test
	public void seqRunsItsPartsInOrderOneAtATime() {
		SeqModifier seq = new SeqModifier(new DelayCallModifier(0.3f, note("a")), new DelayCallModifier(0.1f, note("b")),
				new DelayCallModifier(0.2f, note("c")));
		entity.registerEntityModifier(seq);
		tick(2, 0.2f);
		assertEquals("[a]", log.toString());
		// time left over by "a" is not passed on: "b" takes the whole next update
		tick(1, 0.2f);
		assertEquals("[a, b]", log.toString());
		assertFalse(seq.isFinished());
		tick(1, 0.2f);
		assertEquals("[a, b, c]", log.toString());
		assertTrue(seq.isFinished());

		seq.reset();
		assertFalse(seq.isFinished());
		entity.registerEntityModifier(seq);
		tick(4, 0.2f);
		assertEquals("[a, b, c, a, b, c]", log.toString());
	}

	@Test
	public void loopRepeatsItsPartTheGivenNumberOfTimes() {
		LoopModifier loop = new LoopModifier(new DelayCallModifier(0.25f, note("x")), 3);
		entity.registerEntityModifier(loop);
		tick(1, 0.2f);
		assertTrue(log.isEmpty());
		tick(1, 0.2f);
		assertEquals(1, log.size());
		tick(10, 0.25f);
		assertEquals(3, log.size());
		assertTrue(loop.isFinished());

		LoopModifier forever = new LoopModifier(new SeqModifier(new DelayCallModifier(0.1f, note("y"))), LoopModifier.CONTINUOUS);
		entity.registerEntityModifier(forever);
		tick(50, 0.1f);
		assertEquals(50, log.size() - 3);
		assertFalse(forever.isFinished());
	}
}
