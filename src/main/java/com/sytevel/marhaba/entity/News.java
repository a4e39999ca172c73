/*
 * Adds no members to the same-named parent entity class it extends.
 */
package com.sytevel.marhaba.entity;

public class News extends com.britetia.anaarab.entity.News {
}
