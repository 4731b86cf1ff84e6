/*
 * Wraps a LinkedList behind its own lock so several workers can poll while the UI thread offers.
 * Capacity is kept by evicting the head on offer, never by refusing, so offer always returns true.
 * Reads such as contains and iterator see the list under the same lock.
 */
package com.sohu.daylily.http.cache;

import com.sohu.daylily.interfaces.IFailureHandler;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A bounded, thread-safe FIFO queue. When full, offer drops the oldest entry to make room and hands
 * it to the failure handler, if any, so the newest request (the one on screen) is kept.
 */
public class PendingRequestQueue<E> extends AbstractQueue<E> {

	private final LinkedList<E> list = new LinkedList<E>();
	private final int capacity;
	private final IFailureHandler failureHandler;

	public PendingRequestQueue(int capacity) {
		this(capacity, null);
	}

	public PendingRequestQueue(int capacity, IFailureHandler failureHandler) {
		this.capacity = capacity;
		this.failureHandler = failureHandler;
	}

	@Override
	public boolean offer(E e) {
		E dropped = null;
		synchronized (list) {
			// Example: with capacity 2 holding A and B, offering C drops A, leaves B and C, and
			// passes A to the handler.
			if (list.size() >= capacity) {
				dropped = list.poll();
			}
			list.offer(e);
		}
		// The handler is called after the lock is released, so the list stays locked only for the
		// list operations themselves.
		if (dropped != null && failureHandler != null) {
			failureHandler.handleFailure(dropped);
		}
		return true;
	}

	@Override
	public E poll() {
		synchronized (list) {
			return list.poll();
		}
	}

	@Override
	public E peek() {
		synchronized (list) {
			return list.peek();
		}
	}

	@Override
	public boolean contains(Object o) {
		synchronized (list) {
			return list.contains(o);
		}
	}

	@Override
	public int size() {
		synchronized (list) {
			return list.size();
		}
	}

	/**
	 * Iterates over a snapshot.
	 */
	@Override
	public Iterator<E> iterator() {
		synchronized (list) {
			// Removing through this iterator changes only the copy, not the queue.
			return new ArrayList<E>(list).iterator();
		}
	}
}
