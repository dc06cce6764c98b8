// Stand-in for the maker's com.axhive.logging library: keeps the last log lines in memory (for crash reports).
package com.axhive.logging;

import java.util.ArrayDeque;

public class SaveLastLogger extends Log {
	private static final int MAX_LINES = 200;
	private final ArrayDeque<String> lines = new ArrayDeque<String>();

	@Override
	protected synchronized void write(int level, String tag, String msg, Throwable t) {
		if (lines.size() == MAX_LINES)
			lines.removeFirst();
		lines.addLast(format(level, tag, msg, t));
	}

	public synchronized String getLastLogs() {
		StringBuilder sb = new StringBuilder();
		for (String line : lines)
			sb.append(line).append('\n');
		return sb.toString();
	}
}
