package com.melvedex.projectmove.model;

/**
 * One item of a podcast video feed. Video and audio feed items carry the same fields, so this
 * only names the video kind; getAudioLink holds the video file URL.
 */
public class MediaVideoModel extends MediaAudioModel {
}
