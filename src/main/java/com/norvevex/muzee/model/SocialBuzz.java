/*
 * Plain holder for a post title and description, with package-private fields only.
 */
package com.norvevex.muzee.model;

public class SocialBuzz {
    String description;
    String title;
}
