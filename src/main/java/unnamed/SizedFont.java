package unnamed;

/**
 * A font made for a size that TextLayout keeps none of.
 */
public final class SizedFont extends TextFont {
}
