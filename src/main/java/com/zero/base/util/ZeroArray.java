package com.zero.base.util;

import java.util.ArrayList;

/**
 * A list that can be put into Intents and Bundles and read by Gson from response data.
 */
public class ZeroArray<T> extends ArrayList<T> {
    /**
     * Kept fixed so that a list serialized into an Intent or Bundle reads back as this class.
     */
    private static final long serialVersionUID = 1L;
}
