/*
 * Stand-in for AppIntro (not served here): the slide transitions that can be chosen.
 */
package com.github.appintro

sealed class AppIntroPageTransformerType {
    class Parallax(
        val titleParallaxFactor: Double = 1.0,
        val imageParallaxFactor: Double = -1.0,
        val descriptionParallaxFactor: Double = 1.0
    ) : AppIntroPageTransformerType()
}
