/*
 * Timer task that sends CourseFragment a rising four-step pattern: 600 with 4, 6, 8, then 10. It
 * returns to 4 on the fifth run because step % 4 wraps.
 */
package com.galledex.kegeler.course;

import java.util.TimerTask;

class RampPulseTask extends TimerTask {
	final CourseFragment owner;
	int step = 0;

	RampPulseTask(CourseFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (step % 4 == 0) {
			owner.sendMassageCommand(600, 4);
		} else if (step % 4 == 1) {
			owner.sendMassageCommand(600, 6);
		} else if (step % 4 == 2) {
			owner.sendMassageCommand(600, 8);
		} else if (step % 4 == 3) {
			owner.sendMassageCommand(600, 10);
		}
		step++;
	}
}
