/*
 * Describes one material template and exposes it through IMaterialHomeData: the int id becomes a
 * string, the square picture URL serves as the image URL, and the stored type is mapped to a
 * material type code. The template image URL, the mp4 URL and the hot and new flags have plain
 * accessors.
 */
package com.ms.app.dto;

import com.ms.app.interfaces.IMaterialHomeData;

public class MaterialHomeTemplate implements IMaterialHomeData {

        private int id;
        private int is_hot;
        private int is_new;

       /**
        * Maps the server template type to the material type without changing the stored type.
        */
       @Override
       public int getMaterialType() {
              int type = this.type;
              // Server types 1, 2 and 3 rotate to 3, 1 and 2; for example, after setType(2),
              // getType() returns 2 but getMaterialType() returns 1.
              if (type == 1) {
                     return 3;
              }else  if (type == 2) {
                     return 1;
              }else  if (type == 3) {
                     return 2;
              }
              // Any other value, such as 0 or 4, passes through unchanged.
              return type;
       }

   private String name;

   private String square_pic_url;

   public String getSquare_pic_url() {
          return square_pic_url;
   }

   public void setSquare_pic_url(String square_pic_url) {
          this.square_pic_url = square_pic_url;
   }

   @Override
    public String getId() {
        // Concatenation turns the int into text, so id 42 gives "42" and an unset id gives "0",
        // never null.
        return id+"";
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getImageUrl() {
        return square_pic_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemplate_img_url() {
        return template_img_url;
    }

    public void setTemplate_img_url(String template_img_url) {
        this.template_img_url = template_img_url;
    }

    public String getMp4_url() {
        return mp4_url;
    }

    public void setMp4_url(String mp4_url) {
        this.mp4_url = mp4_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String template_img_url;

    private String mp4_url;

    private int type;

    @Override
    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    @Override
    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

}
