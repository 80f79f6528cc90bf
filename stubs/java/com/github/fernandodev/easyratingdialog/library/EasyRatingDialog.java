// Stand-in for the EasyRatingDialog library, which no registry serves here. MainActivity only
// declares a field of this type, so the class is empty.
package com.github.fernandodev.easyratingdialog.library;

public class EasyRatingDialog {
}
