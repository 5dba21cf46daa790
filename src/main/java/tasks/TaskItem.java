package tasks;

/**
 * An entry of a NetworkTaskGroup.
 */
public interface TaskItem {
}
