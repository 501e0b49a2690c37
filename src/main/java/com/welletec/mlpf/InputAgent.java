/*
 * Turns Android touch events into per-finger sample histories that are read back one finger and
 * one sample at a time. dispatchMotionEvent, called from InputUnityPlayer.onTouchEvent, holds the
 * lock while it maps each pointer id to a TouchIdMap slot and records into previousTouches. update
 * swaps previousTouches and currentTouches, then refills the new write buffer with the newest
 * sample of each finger still down. touchCount, backTouchCount and readTouch read currentTouches,
 * which event handling does not write, and readTouch leaves its result in the @Keep fields.
 * Positions are scaled to 0..1 with y pointing up, and each sample carries the seconds since the
 * one before.
 */
package com.welletec.mlpf;

import android.support.annotation.Keep;
import android.view.MotionEvent;

import java.util.Arrays;

class InputAgent {
	/**
	 * Result fields filled by readTouch; they keep the last values read until the next call.
	 */
	@Keep private float deltaTime;
	@Keep private int touchPhase; // 0 = began, 1 = moved, 2 = stationary, 3 = ended, 4 = canceled
	@Keep private float position_x;
	@Keep private float position_y;
	/**
	 * Slot index from TouchIdMap, not the Android pointer id.
	 */
	@Keep private int fingerId;

	/*
	 * touch phase enum values
	 */
	private static final int PHASE_BEGAN = 0;
	private static final int PHASE_MOVED = 1;
	private static final int PHASE_STATIONARY = 2;
	private static final int PHASE_ENDED = 3;
	private static final int PHASE_CANCELED = 4;

	/**
	 * Maps Android pointer ids to slots 0..15; a slot stays pressed until update takes it as
	 * released.
	 */
	private TouchIdMap pointerIds = new TouchIdMap();
	/**
	 * Guards pointerIds and both buffer references between event dispatch and update.
	 */
	private final Object lock = new Object();
	/**
	 * Write buffer: motion events record into it between updates.
	 */
	private TouchBuffer previousTouches = new TouchBuffer();
	/**
	 * Read buffer published by the last update.
	 */
	private TouchBuffer currentTouches = new TouchBuffer();
	
	/**
	 * Reused for every recorded sample to avoid allocating per event; record copies its values
	 * out.
	 */
	private TouchSample scratchSample = new TouchSample();
	/**
	 * Until setScreenSize runs, x stays in pixels and y becomes 1 minus the raw y.
	 */
	private float scaleX = 1;
	private float scaleY = -1;
	
	@Keep int touchCount() {
		return currentTouches.count;
	}
	
	@Keep int backTouchCount(int fingerIndex) {
		// Returns tail minus head modulo 8, so a history holding only its newest sample reports 0,
		// and back indices 0 through the result are readable.
		return currentTouches.histories[fingerIndex].sampleCount();
	}
	
	@Keep void readTouch(int fingerIndex, int backIndex) {
		fingerId = currentTouches.ids[fingerIndex];
		// backIndex 0 is the newest sample; larger values step back in time within the 8-entry
		// ring.
		currentTouches.histories[fingerIndex].sampleAt(backIndex).copyTo(this);
	}
	
	@Keep void update(boolean ended) {
		synchronized (lock) {
			// Swap: the buffer written by events becomes readable, and the one read before is
			// reused for writing.
			TouchBuffer buffer = previousTouches;
			previousTouches = currentTouches;
			currentTouches = buffer;
			// Fingers that got no new sample since the last update are cut to one STATIONARY
			// sample.
			currentTouches.flush();
			// Slots lifted or cancelled since the last update keep their final samples readable in
			// currentTouches for this update, are left out of the new write buffer, and only then
			// become free for reuse.
			previousTouches.copyFrom(pointerIds.takeReleased(), currentTouches);
			// While locked is true, add accepts a new pointer even when others are active.
			pointerIds.locked = ended;
		}
	}
	
	void setScreenSize(int width, int height) {
		// Example: width 1080 maps x=540 to 0.5; height 1920 maps y=480 to 1 - 0.25 = 0.75.
		scaleX = 1f / width;
		scaleY = -1f / height;
	}

	void dispatchMotionEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
			synchronized (lock) {
				// The last pointer lifted, so every remaining active slot is ended, using its
				// position in this event.
				cancelPointers(event, PHASE_ENDED);
			} break;
		case MotionEvent.ACTION_DOWN:
			synchronized (lock) {
				// A fresh gesture starts: any slot still active is cancelled first, then pointer 0
				// begins.
				cancelPointers(event, PHASE_CANCELED);
				onPointerDown(event, 0);
			} break;
		case MotionEvent.ACTION_POINTER_UP:
			synchronized (lock) {
				onPointerUp(event, event.getActionIndex());
			} break;
		case MotionEvent.ACTION_POINTER_DOWN:
			synchronized (lock) {
				onPointerDown(event, event.getActionIndex());
			} break;
		case MotionEvent.ACTION_MOVE:
			synchronized (lock) {
				onPointerMove(event);
			} break;
		case MotionEvent.ACTION_CANCEL:
			synchronized (lock) {
				cancelPointers(event, PHASE_CANCELED);
			} break;
		}
	}

	private void onPointerDown(MotionEvent event, int index) {
		int id = event.getPointerId(index);
		// add returns -1 when the map refuses the pointer or no slot is free; the pointer is then
		// ignored until it lifts, because move and up find no slot for it.
		int slot = pointerIds.add(id);
		if (slot == -1) {
			return;
		}
		// Position in the write buffer, or -1 once that buffer already holds 16 fingers.
		int newIndex = previousTouches.allocate(slot);
		if (newIndex == -1) {
			return;
		}
		TouchBuffer.TouchHistory history = previousTouches.histories[newIndex];
		scratchSample.phase = PHASE_BEGAN;
		scratchSample.positionX = scaleX * event.getX(index);
		scratchSample.positionY = 1.0f + scaleY * event.getY(index);
		// begin resets the history to this single BEGAN sample with deltaTime 0.
		history.begin(event.getEventTime(), scratchSample);
	}

	private void onPointerMove(MotionEvent event) {
		// Historical samples batched into this event are recorded first, oldest to newest, so each
		// gets its own deltaTime before the current position.
		int historySize = event.getHistorySize();
		int pointerCount = event.getPointerCount();
		double rendererTime = event.getEventTime();
		scratchSample.phase = PHASE_MOVED;
		for (int i = 0; i < pointerCount; ++ i) {
			int id = event.getPointerId(i);
			int slot = pointerIds.indexOf(id);
			if (slot == -1) {
				continue;
			}
			int rendererIndex = previousTouches.indexById[slot];
			if (rendererIndex == -1) {
				return;
			}
			TouchBuffer.TouchHistory history = previousTouches.histories[rendererIndex];
			for (int j = 0; j < historySize; ++ j) {
				scratchSample.positionX = scaleX * event.getHistoricalX(i, j);
				scratchSample.positionY = 1f + scaleY * event.getHistoricalY(i, j);
				history.record(event.getHistoricalEventTime(j), scratchSample);
			}
			scratchSample.positionX = scaleX * event.getX(i);
			scratchSample.positionY = 1f + scaleY * event.getY(i);
			history.record(rendererTime, scratchSample);
		}
	}

	private void onPointerUp(MotionEvent event, int index) {
		int id = event.getPointerId(index);
		int slot = pointerIds.indexOf(id);
		if (slot == -1) {
			return;
		}
		// Deactivated but still pressed, so the slot is not reused until update takes it as
		// released.
		pointerIds.deactivate(slot);
		int rendererIndex = previousTouches.indexById[slot];
		if (rendererIndex == -1) {
			return;
		}
		TouchBuffer.TouchHistory history = previousTouches.histories[rendererIndex];
		scratchSample.phase = PHASE_ENDED;
		scratchSample.positionX = scaleX * event.getX(index);
		scratchSample.positionY = 1f + scaleY * event.getY(index);
		// record advances instead of overwriting when the newest sample is BEGAN, even at the same
		// time.
		history.record(event.getEventTime(), scratchSample);
	}

	private void cancelPointers(MotionEvent event, int phase) {
		int slotCount = pointerIds.slotCount;
		int activeMask = pointerIds.activeMask;
		double rendererTime = event.getEventTime();
		scratchSample.phase = phase;
		// Example: with slots 0 and 2 active, activeMask is 0b101 and slot 1 is passed over.
		for (int slot = 0; slot < slotCount; ++ slot) {
			if ((activeMask & (1 << slot)) == 0) {
				continue;
			}
			int id = pointerIds.ids[slot];
			int rendererIndex = previousTouches.indexById[slot];
			// Deactivated before the buffer check, so a slot with no history still ends up
			// released.
			pointerIds.deactivate(slot);
			if (rendererIndex == -1) {
				continue;
			}
			TouchBuffer.TouchHistory history = previousTouches.histories[rendererIndex];
			// A pointer missing from this event keeps its last recorded position.
			int i = event.findPointerIndex(id);
			if (i >= 0) {
				scratchSample.positionX = scaleX * event.getX(i);
				scratchSample.positionY = 1f + scaleY * event.getY(i);
			} else {
				TouchSample sample = history.samples[history.tail];
				scratchSample.positionX = sample.positionX;
				scratchSample.positionY = sample.positionY;
			}
			history.record(rendererTime, scratchSample);
		}
	}
	
	/**
	 * Slot allocator for pointer ids. activeMask marks fingers still down. pressedMask also keeps
	 * fingers lifted since the last update, so their slot stays unique in the buffers until
	 * takeReleased clears it.
	 */
	private static class TouchIdMap {
		int[] ids = new int[TouchBuffer.MAX_TOUCHES]; // stored Android Pointer Id values
		int pressedMask; // bits for which slot index is in use
		int activeMask; // bits for which slots are active
		/**
		 * One past the highest pressed slot; indexOf and add scan only below it.
		 */
		int slotCount;
		boolean locked;
		
		int indexOf(int id) {
			for (int bit = 0; bit < slotCount; ++ bit) {
				if ((activeMask & (1 << bit)) != 0 && ids[bit] == id) {
					return bit;
				}
			}
			return -1;
		}

		int add(int id) {
			// A pointer that arrives while others are down is refused unless locked is set.
			if (activeMask != 0 && !locked) {
				return -1;
			}
			int bitIndex = 0;
			// Takes the lowest slot that is not pressed. Example: pressedMask 0b011 with slotCount
			// 2 gives slot 2 and grows slotCount to 3.
			while (bitIndex < slotCount && (pressedMask & (1 << bitIndex)) != 0) {
				++ bitIndex;
			}
			if (bitIndex == TouchBuffer.MAX_TOUCHES) {
				return -1;
			}
			if (bitIndex == slotCount) {
				++ slotCount;
			}
			ids[bitIndex] = id;
			pressedMask |= 1 << bitIndex;
			activeMask |= 1 << bitIndex;
			return bitIndex;
		}
		
		void deactivate(int bitIndex) {
			activeMask &= ~(1 << bitIndex);
		}
		
		int takeReleased() {
			// Slots pressed but no longer active. Example: pressed 0b111 and active 0b001 returns
			// 0b110, leaves pressedMask 0b001 and shrinks slotCount to 1.
			int delta = pressedMask & ~activeMask;
			if (delta != 0) {
				pressedMask &= activeMask;
				while (slotCount > 0 && (pressedMask & (1 << (slotCount - 1))) == 0) {
					-- slotCount;
				}
			}
			return delta;
		}
	}
	
	/**
	 * Holds up to 16 finger histories in arrival order, with index maps both ways between buffer
	 * positions and TouchIdMap slots.
	 */
	private static class TouchBuffer {
		final int[] ids = new int[MAX_TOUCHES]; // TouchIdMap slot index, indexed by renderer slot index
		final int[] indexById = new int[MAX_TOUCHES]; // renderer slot index, indexed by TouchIdMap slot index
		final TouchHistory[] histories = new TouchHistory[MAX_TOUCHES];
		int count;
		private static final int MAX_TOUCHES = 16;
		
		TouchBuffer() {
			Arrays.fill(ids, -1);
			Arrays.fill(indexById, -1);
			for (int i = 0; i < MAX_TOUCHES; ++ i) {
				histories[i] = new TouchHistory();
			}
		}
		
		int allocate(int id) {
			int newIndex = -1;
			if (count < MAX_TOUCHES) {
				ids[count] = id;
				indexById[id] = count;
				newIndex = count ++;
			}
			return newIndex;
		}

		void flush() {
			for (int i = 0; i < count; ++ i) {
				histories[i].trimHistory();
			}
		}
		
		void copyFrom(int disposedMask, TouchBuffer source) {
			// Rebuilds this buffer from source, packing surviving fingers at the front; each keeps
			// only the newest sample from source.
			count = 0;
			for (int from = 0; from < source.count; ++ from) {
				int id = source.ids[from];
				// disposedMask is indexed by slot, not by buffer position.
				if ((disposedMask & (1 << id)) != 0) {
					continue;
				}
				histories[count].copyFrom(source.histories[from]);
				ids[count] = id;
				indexById[id] = count;
				++ count;
			}
		}

		/**
		 * Ring of 8 samples indexed with & 7, so its length must stay a power of two. head through
		 * tail are the live samples, and the value 8 in head marks a history carried over from the
		 * previous buffer.
		 */
		static class TouchHistory {
			final TouchSample[] samples = new TouchSample[8];
			short head;
			short tail;
			/**
			 * Event time in milliseconds of the newest sample; the next deltaTime is measured from
			 * it.
			 */
			double lastTime;
			// head == samples.length marks a history carried over from the previous buffer

			TouchHistory() {
				for (int i = 0; i < samples.length; ++ i) {
					samples[i] = new TouchSample();
				}
			}

			int sampleCount() {
				return tail - head & samples.length - 1;
			}

			TouchSample sampleAt(int backIndex) {
				return samples[tail - backIndex & samples.length - 1];
			}

			void begin(double newTime, TouchSample source) {
				head = tail = 0;
				TouchSample sample = samples[tail];
				sample.copyFrom(source);
				sample.deltaTime = 0;
				lastTime = newTime;
			}
			
			void record(double newTime, TouchSample source) {
				TouchSample sample = samples[tail];
				// A sample with the same time as the newest one overwrites it in place, unless the
				// newest is BEGAN.
				if (newTime != lastTime || sample.phase == PHASE_BEGAN) {
					sample = advance(newTime);
				} else if (head == samples.length) {
					// A carried-over sample overwritten at the same time becomes the history's
					// only sample.
					head = tail;
				}
				sample.phase = source.phase;
				sample.positionX = source.positionX;
				sample.positionY = source.positionY;
			}

			void trimHistory() {
				if (head == samples.length) {
					// Index 7 is where copyFrom put the carried sample.
					samples[samples.length - 1].phase = PHASE_STATIONARY;
					head = tail;
				}
			}

			void copyFrom(TouchHistory source) {
				// Carries only the newest sample, placed at index 7 with head set to 8; the next
				// advance wraps tail to 0 and leaves that sample out of the live range.
				samples[samples.length - 1].copyFrom(source.samples[source.tail]);
				lastTime = source.lastTime;
				head = (short) samples.length;
				tail = (short)(samples.length - 1);
			}

			private TouchSample advance(double newTime) {
				// Milliseconds to seconds: lastTime 1000 and newTime 1016 give 0.016.
				float delta = (float)((newTime - lastTime) / 1e3);
				tail = (short)(tail + 1 & samples.length - 1);
				TouchSample sample = samples[tail];
				// Runs before record writes the new fields. When the ring is full, the slot at
				// tail still holds the oldest sample, which is read here before it is reused.
				if (head == samples.length) {
					/*
					 * carried-over history restarts at the new sample
					 */
					head = tail;
				} else if (head == tail) {
					/*
					 * buffer full: drop the oldest sample
					 */
					head = (short)(head + 1 & samples.length - 1);
					// A dropped BEGAN sample replaces the new oldest sample, whose deltaTime is
					// first added to the one after it. BEGAN survives and the total time stays the
					// same.
					if (sample.phase == PHASE_BEGAN) {
						/*
						 * subsume sample onto head sample, preserving time
						 */
						samples[head + 1 & samples.length - 1].deltaTime +=  samples[head].deltaTime;
						samples[head].copyFrom(sample);
					} else {
						// Otherwise the dropped deltaTime folds into the new oldest sample,
						// keeping the total elapsed time.
						samples[head].deltaTime += sample.deltaTime;
					}
				}
				sample.deltaTime = delta;
				lastTime = newTime;
				return sample;
			}
		}
	}
	
	/**
	 * One touch reading: deltaTime in seconds since the previous sample, phase as in touchPhase,
	 * and normalized position.
	 */
	private static class TouchSample {
		float deltaTime;
		int phase;
		float positionX;
		float positionY;

		void copyTo(InputAgent agent) {
			agent.deltaTime = deltaTime;
			agent.position_x = positionX;
			agent.position_y = positionY;
			agent.touchPhase = phase;
		}
		
		void copyFrom(TouchSample source) {
			deltaTime = source.deltaTime;
			positionX = source.positionX;
			positionY = source.positionY;
			phase = source.phase;
		}
	}
}
