/*
 * Timer task that sends CourseFragment a repeating four-step command pattern. step counts runs:
 * runs 0, 1, 2 and 3 send (500, 5), (100, 0), (1000, 0) and (100, 0), and run 4 starts the pattern
 * over.
 */
package com.galledex.kegeler.course;

import java.util.TimerTask;

class CyclePulseTask extends TimerTask {
	final CourseFragment owner;
	int step = 0;

	CyclePulseTask(CourseFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (step % 4 == 0) {
			owner.sendMassageCommand(500, 5);
		} else if (step % 4 == 1) {
			owner.sendMassageCommand(100, 0);
		} else if (step % 4 == 2) {
			owner.sendMassageCommand(1000, 0);
		} else if (step % 4 == 3) {
			owner.sendMassageCommand(100, 0);
		}
		step++;
	}
}
