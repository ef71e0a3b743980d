/*
 * An empty class: an instance carries no data, so only its type tells it apart.
 */
package com.allenex.app.exam.event;

public class AddQuestionSuccess {
}
