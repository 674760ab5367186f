package events;

/**
 * The event of the fragments' catch-all subscriber: EventBus refuses to register a class without a
 * {@code @Subscribe} method, so every fragment has one for this event, which nothing posts.
 */
public class DefaultBusEvent {
}
