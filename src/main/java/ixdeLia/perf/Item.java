/*
 * Accumulates timing for one id in milliseconds: mark alternately starts and stops an interval,
 * adding each stopped interval to the total and updating min and max.
 */
package ixdeLia.perf;

class Item {
	private long currentTime = -1;
	private long time = -1;
	private int count = 0;
	private long max = -1;
	private long min = -1;
	private String id;

	public Item(String id) {
		this.id = id;
	}

	public void mark() {
		// -1 means no interval is running. A start at 100 and a stop at 130 give time 30, min 30,
		// max 30 and count 1.
		if (currentTime == -1) {
			currentTime = System.currentTimeMillis();
			count++;
		} else {
			// pop the item
			long elapsed = System.currentTimeMillis() - currentTime;
			if (time == -1) {
				time = 0;
			}

			time += elapsed;
			if (min == -1 || elapsed < min) {
				min = elapsed;
			}
			if (max == -1 || elapsed > max) {
				max = elapsed;
			}

			currentTime = -1;
		}
	}

	public long getTime() {
		return time;
	}

	public int getCount() {
		return count;
	}

	public long getMax() {
		return max;
	}

	public long getMin() {
		return min;
	}

	public String getId() {
		return id;
	}

	public String toString() {
		return String.format("%s\t count: %d all: %dms"
				+ " min: %dms max: %dms", getId(), getCount(), getTime(), getMin(), getMax());
	}
}
