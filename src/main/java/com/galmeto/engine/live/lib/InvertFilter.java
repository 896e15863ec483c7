package com.galmeto.engine.live.lib;

/**
 * An effect type of PreviewEngine; it draws the frame as BaseFilter does (its own shader is not
 * part of this build).
 */
public class InvertFilter extends BaseFilter {
}
