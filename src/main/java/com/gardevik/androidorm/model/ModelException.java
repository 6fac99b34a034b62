/*
 * Unchecked exception that carries only a description message.
 */
package com.gardevik.androidorm.model;

public class ModelException extends RuntimeException {
    private static final long serialVersionUID = -7041935285765920562L;

    public ModelException(String desc) {
        super(desc);
    }
}
