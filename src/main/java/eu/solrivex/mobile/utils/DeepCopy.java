package eu.solrivex.mobile.utils;

import java.io.Serializable;

/**
 * Base of the models that are copied (DocumentLine makes its own copy). It holds no fields, so
 * the models' JSON is unchanged.
 */
public class DeepCopy implements Serializable {
}
