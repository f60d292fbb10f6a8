/*
 * Stores the web service interface passed to its constructor in a private field and exposes no
 * methods.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.model;

import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;

public class TaghcheFragmentModel {

    private WebServiceIFace serviceIFace;

    public TaghcheFragmentModel(WebServiceIFace serviceIFace)
    {
        this.serviceIFace = serviceIFace;

    }
}
