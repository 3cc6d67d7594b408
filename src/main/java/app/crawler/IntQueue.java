/*
 * Unbounded FIFO queue of int values, held as a singly linked list with head and tail pointers and
 * no synchronization.
 */
package app.crawler;

import java.util.NoSuchElementException;

class IntQueue {

	private Node2 head;
	private Node2 tail;

	private static class Node2 {

		private Node2 next;
		private int value;

		private Node2(int value) {
			this.value = value;
		}
	}

    void enqueue(int value) {
		Node2 entry = new Node2(value);

		if (tail != null) {
			tail.next = entry;
		}

		tail = entry;

		if (head == null) {
			head = entry;
		}
	}

    boolean isEmpty() {
		return head == null;
	}

    /**
     * An empty queue throws NoSuchElementException. Removing the last node also clears tail, so
     * the next enqueue sets head again.
     */
    int dequeue() {
		if (head == null) {
			throw new NoSuchElementException();
		}

		int value = head.value;
		head = head.next;

		if (head == null) {
			tail = null;
		}

		return value;
	}
}
