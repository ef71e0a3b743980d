package com.allenex.app.exam.api;

/**
 * Marks a class that sends Tasks through ApiClient and handles their replies.
 */
public interface TaskType {
}
