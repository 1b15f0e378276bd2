package jp.co.telvivio.endoscopic.society.base;

/**
 * Section headers of a search list. The app's lists have none: their screens return null.
 */
public interface SectionListInterface<T> {
}
