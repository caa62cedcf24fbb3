/**
 * A node of DoublyLinkedList; with both links null it is outside any list.
 */
class ListItem {
    ListItem next;
    ListItem prev;

    /**
     * Neighbours are joined before the links are cleared, so the rest of the list stays connected.
     */
    void unlink() {
        if (prev != null) {
            prev.next = next;
        }
        if (next != null) {
            next.prev = prev;
        }
        next = null;
        prev = null;
    }
}
