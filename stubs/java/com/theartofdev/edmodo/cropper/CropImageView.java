// Stand-in for android-image-cropper's CropImageView: only its Guidelines setting is used, given to
// CropImage.ActivityBuilder.setGuidelines.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
