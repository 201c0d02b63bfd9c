// Stand-in for the kbeanie ImageChooser library: the multi-image result, which this app never receives.
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
