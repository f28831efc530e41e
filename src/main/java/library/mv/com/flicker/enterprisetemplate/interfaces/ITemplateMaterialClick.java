/*
 * Click callback for a template material item, passing the clicked view, its position and the
 * material data.
 */
package library.mv.com.flicker.enterprisetemplate.interfaces;

import android.view.View;

import library.mv.com.flicker.enterprisetemplate.dto.TemplateMaterialDTO;

public interface ITemplateMaterialClick {
    void onTemplateMaterialClick(View view, int position, TemplateMaterialDTO material);
}
