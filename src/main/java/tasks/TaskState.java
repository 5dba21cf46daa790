package tasks;

public enum TaskState {
    PENDING, RUNNING, PAUSED, COMPLETE, CANCELLED
}
