/*
 * Singly linked list node holding a ResourceLoader and the next node.
 */
package app.crawler;

final class ListNode
{

    ListNode(ResourceLoader item, ListNode next)
    {
        this.next = next;
        this.item = item;
    }

    ListNode next;
    ResourceLoader item;
}
