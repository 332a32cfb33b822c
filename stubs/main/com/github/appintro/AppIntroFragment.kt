/*
 * Stand-in for AppIntro (not served here): one slide, its image over its title and description.
 */
package com.github.appintro

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

class AppIntroFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.addView(ImageView(requireContext()).apply { setImageResource(args.getInt("image")) })
        layout.addView(TextView(requireContext()).apply { text = args.getCharSequence("title"); textSize = 24f })
        layout.addView(TextView(requireContext()).apply { text = args.getCharSequence("description") })
        return layout
    }

    companion object {
        /**
         * Takes only title, description and image, built in code; AppIntro's newInstance also
         * takes background and text colours and typefaces, which this stub lacks.
         */
        @JvmStatic
        fun newInstance(title: CharSequence, description: CharSequence, imageDrawable: Int): AppIntroFragment {
            val fragment = AppIntroFragment()
            fragment.arguments = Bundle().apply {
                putCharSequence("title", title)
                putCharSequence("description", description)
                putInt("image", imageDrawable)
            }
            return fragment
        }
    }
}
