/*
 * Timer task that sends CourseFragment a repeating twelve-step command pattern. The first argument
 * is always 600. The second follows 3, 4, 5, 4, 3, 6, then 5 for the last six steps.
 */
package com.galledex.kegeler.course;

import java.util.TimerTask;

class LongCyclePulseTask extends TimerTask {
	final CourseFragment owner;
	int step = 0;

	LongCyclePulseTask(CourseFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// step counts runs and step % 12 picks the entry. For example, run 13 gives 1 and sends
		// (600, 4).
		if (step % 12 == 0) {
			owner.sendMassageCommand(600, 3);
		} else if (step % 12 == 1) {
			owner.sendMassageCommand(600, 4);
		} else if (step % 12 == 2) {
			owner.sendMassageCommand(600, 5);
		} else if (step % 12 == 3) {
			owner.sendMassageCommand(600, 4);
		} else if (step % 12 == 4) {
			owner.sendMassageCommand(600, 3);
		} else if (step % 12 == 5) {
			owner.sendMassageCommand(600, 6);
		} else if (step % 12 == 6) {
			owner.sendMassageCommand(600, 5);
		} else if (step % 12 == 7) {
			owner.sendMassageCommand(600, 5);
		} else if (step % 12 == 8) {
			owner.sendMassageCommand(600, 5);
		} else if (step % 12 == 9) {
			owner.sendMassageCommand(600, 5);
		} else if (step % 12 == 10) {
			owner.sendMassageCommand(600, 5);
		} else if (step % 12 == 11) {
			owner.sendMassageCommand(600, 5);
		}
		step++;
	}
}
