/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package com.torvelix.story.widget;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
