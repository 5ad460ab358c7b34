/*
 * Gives a LayerNode drag-and-fling motion. onAreaTouched turns touch events into the shared
 * velocity, flinging, state and timer fields, and onManagedUpdate reads them each frame to add
 * recoil against the fling and an optional gravity pull, then moves the node. All working vectors
 * are preallocated final Vector2 fields that are changed in place, never reallocated.
 */
package app.ui;

import app.scene.LayerNode;

public class DraggableSprite extends LayerNode{

	
	public final static int INTERACTING = 0;

	public final static int PLAYING = 1;
	
	/**
	 * Mutable 2D vector: each arithmetic method changes this instance and returns it, so a chain
	 * such as dragVector.assign(a).subtract(b) overwrites dragVector.
	 */
	public static class Vector2
	{
		public float x;
		
		public float y;
		
		public Vector2(float _x, float _y)
		{
			x = _x;
			y = _y;
		}

		public Vector2 add(Vector2 vector) {
			x += vector.x;
			y += vector.y;
			return this;
		}

		public Vector2 divideBy(float value) {
			x /= value;
			y /= value;
			return this;
		}

		public float length() {
			return (float) Math.sqrt(x * x + y * y);
		}
		/**
		 * True when either component is larger in magnitude, so exceeds(zero) means the vector is
		 * not zero.
		 */
		public boolean exceeds(Vector2 vector)
		{
			return Math.abs(x) > Math.abs(vector.x) || Math.abs(y) > Math.abs(vector.y);
		}
		
		/**
		 * Strict on both axes: (19,0) is smaller than (20,20), but (20,0) is not; fitsWithin below
		 * accepts equality.
		 */
		public boolean isSmallerThan(Vector2 vector)
		{
			return Math.abs(x) < Math.abs(vector.x) && Math.abs(y) < Math.abs(vector.y);
		}
		
		/**
		 * Compares exact bit patterns, so 0.0f and -0.0f count as different.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Vector2 other = (Vector2) obj;
			if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x))
				return false;
			if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y))
				return false;
			return true;
		}

		public boolean fitsWithin(Vector2 vector) {
			return Math.abs(x) <= Math.abs(vector.x) && Math.abs(y) <= Math.abs(vector.y);
		}
		
		/**
		 * Compares squared lengths, so no square root is needed.
		 */
		public boolean lengthNotGreater(Vector2 vector)
		{
			return Math.pow(x, 2) + Math.pow(y, 2) <= Math.pow(vector.x, 2) + Math.pow(vector.y, 2);
		}

		public Vector2 subtract(Vector2 vector) {
			x -= vector.x;
			y -= vector.y;
			return this;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Float.floatToIntBits(x);
			result = prime * result + Float.floatToIntBits(y);
			return result;
		}

		public Vector2 scale(float scale) {
			x *= scale;
			y *= scale;
			return this;
		}

		public Vector2 multiplyBy(Vector2 vector) {
			x *= vector.x;
			y *= vector.y;
			return this;
		}

		public Vector2 set(float _x, float _y) {
			this.x = _x;
			this.y = _y;
			return this;
		}

		public Vector2 assign(Vector2 vector) {
			x = vector.x;
			y = vector.y;
			return this;
		}

		/**
		 * Checks x/y and then y/x, using the sign when a divisor is zero; (2,4) against (1,2)
		 * gives 0.5 and 2 on both sides, so true, but (-1,-2) also passes, so opposite directions
		 * count as the same line.
		 */
		public boolean isSameDirection(Vector2 vector) {
			float slopeIn, slopeOut;
	        if (y == 0) {
	            slopeIn = x == 0 ? 0 : x / Math.abs(x);
	        } else
	            slopeIn = x / y;
	        
	        if (vector.y == 0)
	        {
	        	slopeOut = vector.x == 0 ? 0 : vector.x / Math.abs(vector.x);
	        }
	        
	        else
	        	slopeOut = vector.x / vector.y;
	        
	        if (slopeIn == slopeOut)
	        {
	        	float grad1 = 0f, grad2 = 0f;
	        	if (x == 0)
	        		grad1 = y == 0 ? 0 : y / Math.abs(y);
	        	else
					grad1 = y / x;
				
				if (vector.x == 0)
					grad2 = vector.y == 0 ? 0 : vector.y / Math.abs(vector.y);
				else
					grad2 = vector.y / vector.x;
				
				if (grad1 == grad2)
					return true;
	        }

	        return false;
		}

		/**
		 * A zero component stays zero, so (0,0) stays (0,0) instead of becoming NaN; (3,4) becomes
		 * (0.6,0.8).
		 */
		public Vector2 normalize() {
			float length = (float) Math.sqrt(x * x + y * y);
			x = x == 0 ? 0 : x / length;
			y = y == 0 ? 0 : y / length;
			return this;
		}

		@Override
		public String toString() {
			return "Vector [x=" + x + ", y=" + y + "]";
		}
	}
	
	public final Vector2 touchPoint = new Vector2(0f, 0f);

	public final Vector2 anchor = new Vector2(0f, 0f);
	
	public final Vector2 pressOrigin = new Vector2(0f, 0f);
	
	public final Vector2 pointer = new Vector2(0f, 0f);
	
	public final Vector2 gravity = new Vector2(0f, 0f);
	
	public int state = PLAYING;
	
	// a flinging gesture is made
	public boolean flinging = false;
	
	public boolean enabled = true; 
	
	/**
	 * Recoil strength per axis, and the length below which a pull alone is ignored.
	 */
	public final Vector2 limit = new Vector2(50f, 0f);

	public final Vector2 zero = new Vector2(0f, 0f);
	
	public final Vector2 threshold = new Vector2(20f, 20f);
	
	public final Vector2 offset = new Vector2(30f, 0f);
	
	/**
	 * With y at 0, multiplying by this clears the vertical part, so drags and recoil act only on
	 * x.
	 */
	public final Vector2 scale = new Vector2(1f, 0f);
	
	public final Vector2 impulse = new Vector2(75f, 75f);
	
	public final Vector2 recoil = new Vector2(0f, 0f);
	
	public final Vector2 pull = new Vector2(0f, 0f);
	
	public final Vector2 movement = new Vector2(0f, 0f);

	public final Vector2 velocity = new Vector2(0f, 0f);
	
	public final Vector2 delta = new Vector2(0f, 0f);

	public final Vector2 displacement = new Vector2(0f, 0f);

	public final Vector2 dragVector = new Vector2(0f, 0f);
	
	/**
	 * Larger values lower the velocity gained from a drag.
	 */
	public float flingFactor = 2.5f;
	
	/**
	 * Counts down only while INTERACTING; when it reaches zero, onManagedUpdate stops the motion.
	 */
	public float timer = 0;
	
	public long pressTime = 0;
	
	public long currentTime = 0;

	public DraggableSprite(final float x, final float y) {
		super(x, y);
		// Stores the starting position.
		this.pointer.set(x, y);
	}
	
	public void updateBounds()
	{
		throw null;
	}
	
	@Override
	public boolean contains(float pX, float pY)
	{
			throw null;
	}
	
	public void onTap(float pX, float pY)
	{
		throw null;
	}
	
	public void onPress(float pX, float pY)
	{}
	
	public void onRelease(float pX, float pY)
	{}
	
	public void onSettled()
	{
		throw null;
	}
	
	public void setEnabled(boolean enable)
	{
		enabled = enable;
	}

	@Override
	public final boolean onAreaTouched(d.a.a.e.a.a_2 event, float pX, float pY)
	{
			
			
			this.touchPoint.set(event.b().getX(),
					event.b().getY());

			currentTime = System.currentTimeMillis();
			// Starts a touch: time and anchor reset here become the reference for later moves.
			if (event.f()) {
				this.state = INTERACTING;
				timer = 0.4f;
				flinging = false;
	
				anchor.assign(touchPoint);
				pressOrigin.assign(touchPoint);
				pressTime = currentTime;
				onPress(event.d(), event.e());
			} else if (event.g() && enabled) {

				// Moving inside the bounds keeps the timer far from zero, so motion is not stopped
				// mid-drag.
				timer = 50.0f;
				if (contains(event.d(), event.e())) {
					if (!flinging) {
						dragVector.assign(touchPoint).subtract(anchor)
								.multiplyBy(scale);
						// A drag counts as a fling only after the scaled offset passes 30 units.
						if (dragVector.length() > 30.0f)
							flinging = true;
					}

					if (flinging) {

						dragVector.assign(touchPoint).subtract(anchor)
								.multiplyBy(scale);
						if (dragVector.length() < 8.0f)
							timer = 0.3f;

						// Example: a 40-unit x drag over 40 ms gives 40*1000/(40*2.5)=400, and
						// with velocity 0 the result is (0+400)*1/2=200; the whole sum is halved,
						// not only the new part.
						if (currentTime - pressTime > 20) {
							velocity.add(dragVector
									.assign(touchPoint)
									.subtract(anchor)
									.scale(1000)
									.divideBy((currentTime - pressTime)
											* flingFactor)).multiplyBy(scale)
									.divideBy(2);
						} else
							return true;
					} else
						return true;
				}
					
				// Skipped by the early returns above, so the next move is measured from the older
				// anchor and time.
				anchor.assign(touchPoint);
				pressTime = currentTime;
			} else if (event.h()) {
				
				
				
				onRelease(event.d(), event.e());
				if (!flinging) {
					onTap(event.d(), event.e());
				} else {
					// this is done to check against flinging too fast and too
					// far

					if (dragVector.assign(velocity).length() > 1300f) {
						// Keeps the direction, so (1500,0) becomes (1300,0).
						velocity.normalize().scale(1300);
					}
				}
				flinging = false;
				this.state = PLAYING;
			}
		
		return true;
	}

	@Override
	public final void onManagedUpdate(float pSecondsElapsed)
	{
		// A held sprite stops once the timer runs out: 0.4 s after a press, or 0.3 s after a slow
		// drag.
		if (this.timer <= 0.0f && this.state == INTERACTING) {
			velocity.assign(zero);
			delta.assign(zero);
			pull.assign(zero);
		}

		if (this.timer >= 0.0f && this.state == INTERACTING)
			this.timer -= pSecondsElapsed;
		
		if (gravity.exceeds(zero)) {
			pull.assign(offset).multiplyBy(gravity).multiplyBy(scale);
		} else
			pull.assign(zero);

		// check to see if the velocity still exceeds threshold
		if (velocity.fitsWithin(threshold))
			recoil.assign(zero);
		else {
			// Pushes against the velocity: (200,0) becomes (1,0), then (50,0) after limit, then
			// (-50,0).
			recoil.assign(velocity).multiplyBy(scale);
			recoil.normalize();
			recoil.multiplyBy(limit);
			recoil.scale(-1f);
		}

		movement.assign(zero).add(pull).add(recoil);

		// Without recoil, a pull no longer than limit is dropped.
		if (recoil.equals(zero) && movement.lengthNotGreater(limit)) {
			movement.assign(zero);
		}

		if (movement.equals(zero) && velocity.isSmallerThan(threshold))
			velocity.assign(zero);

		// Dividing by 0.1 multiplies by 10: a -50 recoil at 0.016 s per frame takes about 8 from
		// velocity each frame.
		delta.assign(movement).divideBy(0.1f);
		velocity.add(delta.scale(pSecondsElapsed));

		// When the velocity lies on the pull's line, the node moves along the pull (only when not
		// held) and its velocity is reset to the pull direction times threshold.
		if (gravity.exceeds(zero) && velocity.isSameDirection(pull)) {
				if (this.state != INTERACTING) {
					displacement.assign(pull).normalize().multiplyBy(impulse)
							.add(pull).scale(pSecondsElapsed);
				} else {
					displacement.assign(zero);
				}
				velocity.assign(pull).normalize().multiplyBy(threshold);
			} else {
				if (movement.equals(zero) && velocity.fitsWithin(threshold))
					velocity.assign(zero);
				displacement.assign(velocity).scale(pSecondsElapsed);
			}
		
		// Any movement caused by physics marks the node as flinging, so releasing it then is not
		// treated as a tap.
		if (displacement.exceeds(zero))
			flinging = true;
		
		setPosition(getX() + displacement.x, getY() + displacement.y);
		
		// Reported each frame while the node is at rest and not held.
		if (velocity.equals(zero) && this.state == PLAYING)
		{
			onSettled();
		}
		
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	@Override
	public final void setPosition(float pX, float pY)
	{
		super.setPosition(pX, pY);
		// Keeps the bounds matched to every position change, including the one made each frame.
		updateBounds();
	}
	
	@Override
	public void setVisible(boolean bVisible)
	{
		super.setVisible(bVisible);
		// Hidden nodes also stop receiving frame updates, which pauses their motion.
		setIgnoreUpdate(!bVisible);
	}
	
}
