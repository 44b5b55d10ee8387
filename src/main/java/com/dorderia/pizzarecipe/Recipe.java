package com.dorderia.pizzarecipe;

/**
 * A category (name, image, total, id) or a recipe (title, image, times, method, ingredients,
 * favourite) as the screens fill it. Gson stores lists of it in the like_array and recipes_array
 * preferences.
 */
public class Recipe {
    private String name;
    private String image;
    private String total;
    private String id;
    private String title;
    private String prepTime;
    private String cookTime;
    private String method;
    private String ingredients;
    /**
     * "1" when the recipe is liked, "0" otherwise.
     */
    private String favourite;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrepTime(String prepTime) {
        this.prepTime = prepTime;
    }

    public String getCookTime() {
        return cookTime;
    }

    public void setCookTime(String cookTime) {
        this.cookTime = cookTime;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }
}
