package cn.melvirio.medicine.customer.event;

/**
 * The unread message count changed (read it from CustomerMainActivity.unreadCount).
 */
public class UnreadCountEvent {
}
