/*
 * Empty marker type that ComposerItemClickListener casts to concrete callback interfaces.
 */
package app.capability.composer;

public interface ComposerCallback {
}
