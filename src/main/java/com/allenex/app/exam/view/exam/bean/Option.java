/*
 * Serializable holder of one answer option's text, read and written through getName and setName.
 */
package com.allenex.app.exam.view.exam.bean;

import java.io.Serializable;

public class Option implements Serializable {
    private String optionContent;

    public String getName() {
        return optionContent;
    }

    public void setName(String name) {
        this.optionContent = name;
    }
}
