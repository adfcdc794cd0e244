/*
 * Base for entities whose equality and hash come from the strings returned by uniqueKey, with Gson
 * JSON as their text form. Both fall back to the identity behaviour inherited from Object when
 * keys are missing or unusable, so subclasses without keys compare by reference.
 */
package com.zero.network.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Observable;

public abstract class BaseEntity extends Observable implements Serializable {

    private static final long serialVersionUID = -5653779708018744901L;

    public abstract String[] uniqueKey();

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        String[] keys = uniqueKey();
        if (keys == null || keys.length <= 0) {
            return super.equals(o);
        }
        if (!(o instanceof BaseEntity)) {
            return super.equals(o);
        }
        BaseEntity e = (BaseEntity) o;
        String[] es = e.uniqueKey();
        // Only the first keys.length entries are compared, so own keys {a, b} match other keys {a,
        // b, c}; a shorter list on the other side falls back to identity.
        if (es == null || es.length < keys.length) {
            return super.equals(o);
        }
        for (int i = 0; i < keys.length; i++) {
            String k1 = keys[i];
            // An empty own key cannot identify the entity, so identity decides.
            if (TextUtils.isEmpty(k1)) {
                return super.equals(o);
            }
            String k2 = es[i];
            if (!k1.equals(k2)) {
                return super.equals(o);
            }

        }
        return true;
    }

    @Override
    public int hashCode() {
        String[] keys = uniqueKey();
        if (keys == null || keys.length <= 0) {
            return super.hashCode();
        }
        int code = 0;
        for (int i = 0; i < keys.length; i++) {
            String k = keys[i];
            // Empty keys are skipped here, whereas equals falls back to identity for them.
            if (TextUtils.isEmpty(k)) {
                continue;
            }
            code = code * 31 + k.hashCode();
        }
        // Example: keys {"a"} give 97; if every key is empty the code stays 0 and the identity
        // hash is used.
        if (code == 0) {
            return super.hashCode();
        }
        return code;
    }
}
