/*
 * Abstract scene base that, once its handlers are bound, registers itself for its own scene events
 * and answers true to each one.
 */
package app.scene;

import com.xy.kom.GameActivity;

public abstract class BaseGameScene extends BaseScene implements d.a.a.d.f.b_2.b_3 {
	   
	public BaseGameScene(GameActivity activity) {
		super(activity);
		this.o();
		this.r(true);
		this.q(true);
	}
	
	@Override
	public void bindHandlers() {
		this.p(this);
	}


	@Override
    public boolean c(d.a.a.d.f.b_2 scene, d.a.a.e.a.a_2 event) {
    	return true;
    }

}
