/*
 * Builds its view in code as a bare ImageView holding the decoded file, with no layout resource.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment

/** Shows an image file of the device, the one its arguments name under pathKey. */
class ImageFragment : Fragment() {
    companion object {
        const val pathKey = "path"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val image = ImageView(requireContext())
        // A path that cannot be decoded gives a null bitmap and an empty view; missing arguments
        // throw.
        image.setImageBitmap(BitmapFactory.decodeFile(requireArguments().getString(pathKey)))
        return image
    }
}
