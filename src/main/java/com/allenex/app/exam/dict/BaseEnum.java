/*
 * Contract for enums that expose a numeric id and a display name.
 */
package com.allenex.app.exam.dict;

public interface BaseEnum {
    public int getId();

    public String getName();
}
