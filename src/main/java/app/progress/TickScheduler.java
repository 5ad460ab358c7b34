/*
 * Drives a stage's clock with a java.util.Timer task that fires every 100 ms, counts ticks only
 * while the stage is running and updates the scene's timer label. On each whole second it checks
 * whether a wave update or a unit spawn is due, and every second even second it hands boardRefresh
 * to the activity. start must run before ticking begins: it resets the counters and schedules a
 * fresh task, cancelling any old one. The task cancels itself once the stage passes or fails. The
 * tick, second and next-wave counters are static, so all instances share them.
 */
package app.progress;

import app.scene.MineStageScene;
import app.scene.MineStageScene.GameState;

import com.xy.kom.GameActivity;

import d.a.a.i.e_2;

import java.util.Timer;
import java.util.TimerTask;

public class TickScheduler {

	public TickScheduler(MineStageScene scene, int difficulty) {
		this.screen = scene;
		this.difficulty = difficulty;
		timer = new Timer();
		bonusCount = 0;
	}

	/**
	 * Static and written from the timer thread; start and stop reset it to 0.
	 */
	public static int tickCount;
	public static int elapsedSeconds;
	
	public static int getElapsedSeconds() {
		return elapsedSeconds;
	}

	public static int nextBonusAt;
	public int bonusCount;
	public int spawnCount;
	public int nextSpawnAt;
	public int difficulty;

	public  MineStageScene screen;

	// runs every 100 ms, so ten ticks make one second
	public class TickTask extends TimerTask {
		
		@Override
		public void run() {
			if(screen == null || MineStageScene.gameState == GameState.GAME_PASS || MineStageScene.gameState == GameState.GAME_FAIL) {
				this.cancel();
				return;
			}
			if(MineStageScene.gameState == GameState.GAME_RUNNING) {
				tickCount++;
				screen.updateTimerLabel(tickCount);
				if(tickCount % 10 == 0) {
					elapsedSeconds = tickCount / 10;
					// On difficulty 1, waves, spawns and refreshes stop after 90 seconds while the
					// label keeps counting.
					if(difficulty == 1 && elapsedSeconds > 90)
						return; 
					handleBonus(elapsedSeconds);
					handleSpawn(elapsedSeconds);
					if(elapsedSeconds>0 && elapsedSeconds%2 == 0) { // post boardRefresh every 2 seconds
						screen.activity.s(boardRefresh);
					}
				}
			}
		}
	}
	
	public final Runnable boardRefresh = new Runnable() {
		@Override
		public void run() {
			if(screen != null && screen.roundController!= null) {
				screen.roundController.releaseQueued();
			}
		}
	};
	
	public void handleSpawn(int seconds) {
		if(screen.roundController == null)
			return;
		if(seconds == nextSpawnAt) {
			screen.roundController.spawnUnits(0,null);
			spawnCount++;
			// An exact match works because seconds arrive one at a time in order. The next spawn
			// comes e_2.e(14, 16) seconds later, plus 2 for difficulty 36 to 60 or plus 1 for 61
			// to 100.
			nextSpawnAt = nextSpawnAt + e_2.e(14, 16);
			if(difficulty>35 && difficulty<=60)
				nextSpawnAt+=2; 
			else if(difficulty>60 && difficulty<=100)
				nextSpawnAt+=1;
		}		
	}
	
	public void handleBonus(int second) {
		if(screen.roundController == null)
			return;
		if(second == nextBonusAt) {
			screen.roundController.updateWave();
			bonusCount++;
			// Gaps grow by 5 after every fourth wave, so waves fire at 30, 50, 70, 90, then 115,
			// 140.
			nextBonusAt += 20 + (bonusCount/4*5);
		}	
	}
	
	public Timer timer;
	public TickTask tickTask;

	public void startGame() {
		start();
		GameActivity.audioManager.restartMusic();
	}
	
	public void start() {
		this.bonusCount = 0;
		elapsedSeconds = 0;
		tickCount = 0;
		this.nextBonusAt = 30;
		this.nextSpawnAt = 4;
		if(tickTask!=null)
			tickTask.cancel();
		this.tickTask = new TickTask();
		// The first run comes 100 ms after scheduling.
		timer.scheduleAtFixedRate(tickTask, 100, 100);
	}

	/**
	 * Leaves nextBonusAt and nextSpawnAt unchanged; start resets them.
	 */
	public void stop() {
		tickCount = 0;
		elapsedSeconds = 0;
		if(tickTask!=null)
			tickTask.cancel();
	}
}
