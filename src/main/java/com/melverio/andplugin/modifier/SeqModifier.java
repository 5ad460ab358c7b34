/*
 * Runs a list of modifiers one after another on the same item. Each frame only the child at
 * currentIndex receives the time; when that child reports finished, the index moves on. The
 * sequence is finished once the index passes the last child. Time left over in the frame where a
 * child ends is not handed to the next child, which starts on the following frame.
 */
package com.melverio.andplugin.modifier;


import java.util.ArrayList;
import java.util.List;

public class SeqModifier implements d.a.a.d.d.j {

	public List<d.a.a.d.d.j> subModifiers;
	public int currentIndex = 0;

	public float secondsElapsed = 0;

	public SeqModifier(List<d.a.a.d.d.j> subModifiers) {
		super();
		// Keeps the given list itself, so later changes to that list change the sequence.
		this.subModifiers = subModifiers;
	}

	public SeqModifier(d.a.a.d.d.j... modifiers) {
		// The varargs are copied into a new list of their own.
		this.subModifiers = new ArrayList<d.a.a.d.d.j>();
		for (int i = 0; i < modifiers.length; i++) {
			this.subModifiers.add(modifiers[i]);
		}
	}

	@Override
	public d.a.a.d.d.j deepCopy() throws d.a.a.i.k.h.b_2 {
		return null;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, d.a.a.d.b_2 pItem) {
		// An empty list counts as finished from the start, so get(currentIndex) is never reached
		// for it.
		if (this.isFinished()) {
			return 0;
		}

		float ret = subModifiers.get(currentIndex).onUpdate(pSecondsElapsed, pItem);
		if (subModifiers.get(currentIndex).isFinished()) {
			currentIndex++;
		}
		// Counts the full frame delta, including the frame in which a child ends.
		secondsElapsed += pSecondsElapsed;
		return ret;
	}

	@Override
	public float getSecondsElapsed() {
		return secondsElapsed;
	}

	@Override
	public float getDuration() {
		return 0;
	}

	@Override
	public boolean isFinished() {
		return currentIndex >= subModifiers.size();
	}

	@Override
	public void reset() {
		// Rewinds to the first child and resets every child, so the whole sequence replays from
		// the start.
		currentIndex = 0;
		secondsElapsed = 0;
		for (int i = 0; i < subModifiers.size(); i++) {
			subModifiers.get(i).reset();
		}
	}

	@Override
	public boolean isRemoveWhenFinished() {
		return true;
	}

	@Override
	public void setRemoveWhenFinished(boolean pRemoveWhenFinished) {

	}

	@Override
	public void addModifierListener(d.a.a.i.k.h.c_2<d.a.a.d.b_2> pModifierListener) {

	}

	@Override
	public boolean removeModifierListener(d.a.a.i.k.h.c_2<d.a.a.d.b_2> pModifierListener) {
		return true;
	}

}
