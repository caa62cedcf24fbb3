/**
 * Intrusive list with a sentinel head whose next link is the first ListItem; an item counts as
 * unlinked when both of its links are null. addFirst rejects items that are already linked and
 * getNext rejects unlinked ones, throwing IllegalArgumentException in both cases.
 */
class DoublyLinkedList {
    private final ListItem items = new ListItem();

    ListItem getFirst() {
        return items.next;
    }

    ListItem getNext(ListItem item) {
        if (item.next == null && item.prev == null) {
            throw new IllegalArgumentException("ListItem: getNext from item not in list");
        }
        return item.next;
    }

    void remove(ListItem item) {
        item.unlink();
    }

    void addFirst(ListItem item) {
        if (item.next == null && item.prev == null) {
            item.next = items.next;
            if (item.next != null) {
                items.next.prev = item;
            }
            item.prev = items;
            items.next = item;
        } else {
            throw new IllegalArgumentException("DoublyLinkedList: addFirst item already in list");
        }
    }
}
