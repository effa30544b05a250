/*
 * Timer task that sends CourseFragment the command (600, 5) each time it runs and keeps no step
 * state.
 */
package com.galledex.kegeler.course;

import java.util.TimerTask;

class SingleShotPulseTask extends TimerTask {
	final CourseFragment owner;

	SingleShotPulseTask(CourseFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.sendMassageCommand(600, 5);
	}
}
