package com.zendavik.abook.data.model;

import android.content.ContentValues;

import com.zendavik.abook.data.database.converter.BookConverter;
import com.zendavik.abook.data.database.converter.BookTextsListConverter;
import com.zendavik.abook.data.database.converter.ChapterConverter;
import com.zendavik.abook.data.database.converter.PictureConverter;
import com.zendavik.abook.data.database.converter.ReviewConverter;
import com.zendavik.abook.data.database.converter.SectionListConverter;
import com.zendavik.abook.data.model.app.BookType;
import com.zendavik.abook.data.model.app.Section;
import com.zendavik.abook.data.model.auth.Review;
import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.List;

/**
 * Maps Book to the `Book` table. The column order is one shared contract across
 * ALL_COLUMN_PROPERTIES, bindToInsertStatement, bindToUpdateStatement and the INSERT and UPDATE
 * strings. Adding, removing or moving a column means changing all of them together, or values land
 * in the wrong columns without any error.
 */
@SuppressWarnings("unused")
public final class Book_Table extends ModelAdapter<Book> {

  /**
   * The database conversion reference for this specific column.
   */
  private final BooleanConverter global_typeConverterBooleanConverter;

  /**
   * Used to retrieve the column name for {@link Book#id}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<Integer> id = new Property<>(Book.class, "id");

  /**
   * Used to retrieve the column name for {@link Book#title}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<String> title = new Property<>(Book.class, "title");

  /**
   * Used to retrieve the column name for {@link Book#year}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<String> year = new Property<>(Book.class, "year");

  /**
   * Used to retrieve the column name for {@link Book#second_year}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<String> second_year = new Property<>(Book.class, "second_year");

  /**
   * Used to retrieve the column name for {@link Book#purchase_id}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<String> purchase_id = new Property<>(Book.class, "purchase_id");

  /**
   * Used to retrieve the column name for {@link Book#reward_purchase_id}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<String> reward_purchase_id = new Property<>(Book.class, "reward_purchase_id");

  /**
   * Used to retrieve the column name for {@link Book#duration}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<Long> duration = new Property<>(Book.class, "duration");

  /**
   * Used to retrieve the column name for {@link Book#description}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<String> description = new Property<>(Book.class, "description");

  /**
   * Used to retrieve the column name for {@link Book#created_at}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<Long> created_at = new Property<>(Book.class, "created_at");

  /**
   * Used to retrieve the column name for {@link Book#reviews_count}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<Long> reviews_count = new Property<>(Book.class, "reviews_count");

  /**
   * Used to retrieve the column name for {@link Book#rating}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<Integer> rating = new Property<>(Book.class, "rating");

  /**
   * Used to retrieve the column name for {@link Book#marketPrice}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<String> marketPrice = new Property<>(Book.class, "marketPrice");

  /**
   * Used to retrieve the column name for {@link Book#price}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<Float> price = new Property<>(Book.class, "price");

  /**
   * Used to retrieve the column name for {@link Book#old_price}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<Float> old_price = new Property<>(Book.class, "old_price");

  /**
   * Used to retrieve the column name for {@link Book#price_uah}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<Float> price_uah = new Property<>(Book.class, "price_uah");

  /**
   * Used to retrieve the column name for {@link Book#old_price_uah}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<Float> old_price_uah = new Property<>(Book.class, "old_price_uah");

  /**
   * Used to retrieve the column name for {@link Book#featured}.
   * You can use this as a direct reference if ever needed.
   */
  public final static TypeConvertedProperty<Integer, Boolean> featured = new TypeConvertedProperty<>(Book.class, "featured", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          // The static property cannot hold the converter itself, so it looks up the adapter
          // registered for the model class and reads its instance field. This cast holds only
          // while Book_Table is the adapter FlowManager returns for that class.
          return ((Book_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
        }
      });

  /**
   * Used to retrieve the column name for {@link Book#hold}.
   * You can use this as a direct reference if ever needed.
   */
  public final static TypeConvertedProperty<Integer, Boolean> hold = new TypeConvertedProperty<>(Book.class, "hold", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((Book_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
        }
      });

  /**
   * Used to retrieve the column name for {@link Book#presale}.
   * You can use this as a direct reference if ever needed.
   */
  public final static TypeConvertedProperty<Integer, Boolean> presale = new TypeConvertedProperty<>(Book.class, "presale", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((Book_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
        }
      });

  /**
   * Used to retrieve the column name for {@link Book#picture_urls}.
   * You can use this as a direct reference if ever needed.
   */
  public final static TypeConvertedProperty<byte[], Picture> picture_urls = new TypeConvertedProperty<>(Book.class, "picture_urls", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((Book_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterPictureConverter;
        }
      });

  /**
   * Used to retrieve the column name for {@link Book#my_review}.
   * You can use this as a direct reference if ever needed.
   */
  public final static TypeConvertedProperty<byte[], Review> my_review = new TypeConvertedProperty<>(Book.class, "my_review", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((Book_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterReviewConverter;
        }
      });

  /**
   * Used to retrieve the column name for {@link Book#progress}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<Float> progress = new Property<>(Book.class, "progress");

  /**
   * Used to retrieve the column name for {@link Book#sample}.
   * You can use this as a direct reference if ever needed.
   */
  public final static TypeConvertedProperty<byte[], Chapter> sample = new TypeConvertedProperty<>(Book.class, "sample", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((Book_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterChapterConverter;
        }
      });

  /**
   * Used to retrieve the column name for {@link Book#text_sample}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<String> text_sample = new Property<>(Book.class, "text_sample");

  /**
   * Used to retrieve the column name for {@link Book#sections}.
   * You can use this as a direct reference if ever needed.
   */
  public final static TypeConvertedProperty<byte[], List<Section>> sections = new TypeConvertedProperty<>(Book.class, "sections", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((Book_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterSectionListConverter;
        }
      });

  /**
   * Used to retrieve the column name for {@link Book#featured_priority}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<Integer> featured_priority = new Property<>(Book.class, "featured_priority");

  /**
   * Used to retrieve the column name for {@link Book#size}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<Long> size = new Property<>(Book.class, "size");

  /**
   * Used to retrieve the column name for {@link Book#fragment}.
   * You can use this as a direct reference if ever needed.
   */
  public final static TypeConvertedProperty<Integer, Boolean> fragment = new TypeConvertedProperty<>(Book.class, "fragment", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((Book_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
        }
      });

  /**
   * Used to retrieve the column name for {@link Book#bookType}.
   * You can use this as a direct reference if ever needed.
   */
  public final static WrapperProperty<String, BookType> bookType = new WrapperProperty<>(Book.class, "bookType");

  /**
   * Used to retrieve the column name for {@link Book#associatedBook}.
   * You can use this as a direct reference if ever needed.
   */
  public final static TypeConvertedProperty<byte[], Book> associatedBook = new TypeConvertedProperty<>(Book.class, "associatedBook", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((Book_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterBookConverter;
        }
      });

  /**
   * Used to retrieve the column name for {@link Book#book_texts}.
   * You can use this as a direct reference if ever needed.
   */
  public final static TypeConvertedProperty<byte[], List<TextFile>> book_texts = new TypeConvertedProperty<>(Book.class, "book_texts", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((Book_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterBookTextsListConverter;
        }
      });

  /**
   * Used to retrieve the column name for {@link Book#uploadsCount}.
   * You can use this as a direct reference if ever needed.
   */
  public final static Property<Integer> uploadsCount = new Property<>(Book.class, "uploadsCount");

  /**
   * The converter fields are instance fields because the static TypeConvertedProperty getters
   * above reach them through the adapter instance. Renaming one means updating the matching
   * getter.
   */
  private final SectionListConverter typeConverterSectionListConverter = new SectionListConverter();

  private final BookConverter typeConverterBookConverter = new BookConverter();

  private final ReviewConverter typeConverterReviewConverter = new ReviewConverter();

  private final ChapterConverter typeConverterChapterConverter = new ChapterConverter();

  private final BookTextsListConverter typeConverterBookTextsListConverter = new BookTextsListConverter();

  private final PictureConverter typeConverterPictureConverter = new PictureConverter();

  /**
   * Builds the adapter for the given database definition.
   */
  public Book_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The Boolean converter comes from the holder's shared registry rather than a new instance.
    // The cast assumes the holder maps Boolean to a BooleanConverter; any other type fails here
    // with a ClassCastException.
    TypeConverter typeConverterForClass = holder.getTypeConverterForClass(Boolean.class);
    global_typeConverterBooleanConverter = (BooleanConverter) typeConverterForClass;
  }

  @Override
  public final Class<Book> getModelClass() {
    return Book.class;
  }

  @Override
  public final Book newInstance() {
    return new Book();
  }

  /**
   * With REPLACE, inserting a Book whose id already exists overwrites that row instead of failing.
   * SQLite does this by deleting the old row and inserting the new one, so every column takes the
   * new model's value, including nulls.
   */
  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  /**
   * Accepts a column name with or without backticks, since it is quoted first. For example, both
   * "title" and "`title`" return the title property. An unknown name throws rather than returning
   * null.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
        return id;

      case "`title`":
        return title;

      case "`year`":
        return year;

      case "`second_year`":
        return second_year;

      case "`purchase_id`":
        return purchase_id;

      case "`reward_purchase_id`":
        return reward_purchase_id;

      case "`duration`":
        return duration;

      case "`description`":
        return description;

      case "`created_at`":
        return created_at;

      case "`reviews_count`":
        return reviews_count;

      case "`rating`":
        return rating;

      case "`marketPrice`":
        return marketPrice;

      case "`price`":
        return price;

      case "`old_price`":
        return old_price;

      case "`price_uah`":
        return price_uah;

      case "`old_price_uah`":
        return old_price_uah;

      case "`featured`":
        return featured;

      case "`hold`":
        return hold;

      case "`presale`":
        return presale;

      case "`picture_urls`":
        return picture_urls;

      case "`my_review`":
        return my_review;

      case "`progress`":
        return progress;

      case "`sample`":
        return sample;

      case "`text_sample`":
        return text_sample;

      case "`sections`":
        return sections;

      case "`featured_priority`":
        return featured_priority;

      case "`size`":
        return size;

      case "`fragment`":
        return fragment;

      case "`bookType`":
        return bookType;

      case "`associatedBook`":
        return associatedBook;

      case "`book_texts`":
        return book_texts;

      case "`uploadsCount`":
        return uploadsCount;

      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  /**
   * This order must match the column list in getCompiledStatementQuery and the bind positions in
   * bindToInsertStatement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, title, year, second_year, purchase_id, reward_purchase_id, duration, description, created_at, reviews_count, rating, marketPrice, price, old_price, price_uah, old_price_uah, featured, hold, presale, picture_urls, my_review, progress, sample, text_sample, sections, featured_priority, size, fragment, bookType, associatedBook, book_texts, uploadsCount};

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Null model values are stored as SQL NULL, not passed to the converters. The converters only
   * ever see non-null values on the way in.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Book model) {
    values.put("`id`", model.getId());
    values.put("`title`", model.getTitle());
    values.put("`year`", model.getYear());
    values.put("`second_year`", model.getSecond_year());
    values.put("`purchase_id`", model.getPurchase_id());
    values.put("`reward_purchase_id`", model.getReward_purchase_id());
    values.put("`duration`", model.getDuration());
    values.put("`description`", model.getDescription());
    values.put("`created_at`", model.getCreated_at());
    values.put("`reviews_count`", model.getReviews_count());
    values.put("`rating`", model.getRating());
    values.put("`marketPrice`", model.getMarketPrice());
    values.put("`price`", model.getPrice());
    values.put("`old_price`", model.getOld_price());
    values.put("`price_uah`", model.getPrice_uah());
    values.put("`old_price_uah`", model.getOld_price_uah());
    values.put("`featured`", model.getFeatured() != null ? global_typeConverterBooleanConverter.getDBValue(model.getFeatured()) : null);
    values.put("`hold`", model.getHold() != null ? global_typeConverterBooleanConverter.getDBValue(model.getHold()) : null);
    values.put("`presale`", model.getPresale() != null ? global_typeConverterBooleanConverter.getDBValue(model.getPresale()) : null);
    values.put("`picture_urls`", model.getPicture_urls() != null ? typeConverterPictureConverter.getDBValue(model.getPicture_urls()) : null);
    values.put("`my_review`", model.getMy_review() != null ? typeConverterReviewConverter.getDBValue(model.getMy_review()) : null);
    values.put("`progress`", model.getProgress());
    values.put("`sample`", model.getSample() != null ? typeConverterChapterConverter.getDBValue(model.getSample()) : null);
    values.put("`text_sample`", model.getText_sample());
    values.put("`sections`", model.getSections() != null ? typeConverterSectionListConverter.getDBValue(model.getSections()) : null);
    values.put("`featured_priority`", model.getFeatured_priority());
    values.put("`size`", model.getSize());
    values.put("`fragment`", model.getFragment() != null ? global_typeConverterBooleanConverter.getDBValue(model.getFragment()) : null);
    // The enum is stored by its name(), so renaming a BookType constant makes rows already stored
    // under the old name unreadable as that type.
    values.put("`bookType`", model.getBookType() != null ? model.getBookType().name() : null);
    values.put("`associatedBook`", model.getAssociatedBook() != null ? typeConverterBookConverter.getDBValue(model.getAssociatedBook()) : null);
    values.put("`book_texts`", model.getBook_texts() != null ? typeConverterBookTextsListConverter.getDBValue(model.getBook_texts()) : null);
    values.put("`uploadsCount`", model.getUploadsCount());
  }

  /**
   * Positions are 1-based and shifted by start, so the same binding can follow other parameters in
   * one statement. With start = 0, id binds to 1 and uploadsCount binds to 32.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Book model, int start) {
    // id and uploadsCount are bound with bindLong, which has no null branch, unlike the other
    // numeric columns.
    statement.bindLong(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getTitle());
    statement.bindStringOrNull(3 + start, model.getYear());
    statement.bindStringOrNull(4 + start, model.getSecond_year());
    statement.bindStringOrNull(5 + start, model.getPurchase_id());
    statement.bindStringOrNull(6 + start, model.getReward_purchase_id());
    statement.bindNumberOrNull(7 + start, model.getDuration());
    statement.bindStringOrNull(8 + start, model.getDescription());
    statement.bindNumberOrNull(9 + start, model.getCreated_at());
    statement.bindNumberOrNull(10 + start, model.getReviews_count());
    statement.bindNumberOrNull(11 + start, model.getRating());
    statement.bindStringOrNull(12 + start, model.getMarketPrice());
    statement.bindFloatOrNull(13 + start, model.getPrice());
    statement.bindFloatOrNull(14 + start, model.getOld_price());
    statement.bindFloatOrNull(15 + start, model.getPrice_uah());
    statement.bindFloatOrNull(16 + start, model.getOld_price_uah());
    statement.bindNumberOrNull(17 + start, model.getFeatured() != null ? global_typeConverterBooleanConverter.getDBValue(model.getFeatured()) : null);
    statement.bindNumberOrNull(18 + start, model.getHold() != null ? global_typeConverterBooleanConverter.getDBValue(model.getHold()) : null);
    statement.bindNumberOrNull(19 + start, model.getPresale() != null ? global_typeConverterBooleanConverter.getDBValue(model.getPresale()) : null);
    statement.bindBlobOrNull(20 + start, model.getPicture_urls() != null ? typeConverterPictureConverter.getDBValue(model.getPicture_urls()) : null);
    statement.bindBlobOrNull(21 + start, model.getMy_review() != null ? typeConverterReviewConverter.getDBValue(model.getMy_review()) : null);
    statement.bindFloatOrNull(22 + start, model.getProgress());
    statement.bindBlobOrNull(23 + start, model.getSample() != null ? typeConverterChapterConverter.getDBValue(model.getSample()) : null);
    statement.bindStringOrNull(24 + start, model.getText_sample());
    statement.bindBlobOrNull(25 + start, model.getSections() != null ? typeConverterSectionListConverter.getDBValue(model.getSections()) : null);
    statement.bindNumberOrNull(26 + start, model.getFeatured_priority());
    statement.bindNumberOrNull(27 + start, model.getSize());
    statement.bindNumberOrNull(28 + start, model.getFragment() != null ? global_typeConverterBooleanConverter.getDBValue(model.getFragment()) : null);
    statement.bindStringOrNull(29 + start, model.getBookType() != null ? model.getBookType().name() : null);
    statement.bindBlobOrNull(30 + start, model.getAssociatedBook() != null ? typeConverterBookConverter.getDBValue(model.getAssociatedBook()) : null);
    statement.bindBlobOrNull(31 + start, model.getBook_texts() != null ? typeConverterBookTextsListConverter.getDBValue(model.getBook_texts()) : null);
    statement.bindLong(32 + start, model.getUploadsCount());
  }

  /**
   * Parameters 1 to 32 fill the SET list in column order. Parameter 33 fills the WHERE clause, so
   * the row is matched by the id the model currently holds.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Book model) {
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getTitle());
    statement.bindStringOrNull(3, model.getYear());
    statement.bindStringOrNull(4, model.getSecond_year());
    statement.bindStringOrNull(5, model.getPurchase_id());
    statement.bindStringOrNull(6, model.getReward_purchase_id());
    statement.bindNumberOrNull(7, model.getDuration());
    statement.bindStringOrNull(8, model.getDescription());
    statement.bindNumberOrNull(9, model.getCreated_at());
    statement.bindNumberOrNull(10, model.getReviews_count());
    statement.bindNumberOrNull(11, model.getRating());
    statement.bindStringOrNull(12, model.getMarketPrice());
    statement.bindFloatOrNull(13, model.getPrice());
    statement.bindFloatOrNull(14, model.getOld_price());
    statement.bindFloatOrNull(15, model.getPrice_uah());
    statement.bindFloatOrNull(16, model.getOld_price_uah());
    statement.bindNumberOrNull(17, model.getFeatured() != null ? global_typeConverterBooleanConverter.getDBValue(model.getFeatured()) : null);
    statement.bindNumberOrNull(18, model.getHold() != null ? global_typeConverterBooleanConverter.getDBValue(model.getHold()) : null);
    statement.bindNumberOrNull(19, model.getPresale() != null ? global_typeConverterBooleanConverter.getDBValue(model.getPresale()) : null);
    statement.bindBlobOrNull(20, model.getPicture_urls() != null ? typeConverterPictureConverter.getDBValue(model.getPicture_urls()) : null);
    statement.bindBlobOrNull(21, model.getMy_review() != null ? typeConverterReviewConverter.getDBValue(model.getMy_review()) : null);
    statement.bindFloatOrNull(22, model.getProgress());
    statement.bindBlobOrNull(23, model.getSample() != null ? typeConverterChapterConverter.getDBValue(model.getSample()) : null);
    statement.bindStringOrNull(24, model.getText_sample());
    statement.bindBlobOrNull(25, model.getSections() != null ? typeConverterSectionListConverter.getDBValue(model.getSections()) : null);
    statement.bindNumberOrNull(26, model.getFeatured_priority());
    statement.bindNumberOrNull(27, model.getSize());
    statement.bindNumberOrNull(28, model.getFragment() != null ? global_typeConverterBooleanConverter.getDBValue(model.getFragment()) : null);
    statement.bindStringOrNull(29, model.getBookType() != null ? model.getBookType().name() : null);
    statement.bindBlobOrNull(30, model.getAssociatedBook() != null ? typeConverterBookConverter.getDBValue(model.getAssociatedBook()) : null);
    statement.bindBlobOrNull(31, model.getBook_texts() != null ? typeConverterBookTextsListConverter.getDBValue(model.getBook_texts()) : null);
    statement.bindLong(32, model.getUploadsCount());
    // This binds the WHERE `id`=? parameter, the 33rd placeholder in getUpdateStatementQuery.
    statement.bindLong(33, model.getId());
  }

  /**
   * Only the primary key is bound, matching the single placeholder in getDeleteStatementQuery.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Book model) {
    statement.bindLong(1, model.getId());
  }

  /**
   * Fills the model from the current cursor row by column name, not position. A column missing
   * from the cursor is treated the same as NULL for the converted columns.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, Book model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setTitle(cursor.getStringOrDefault("title"));
    model.setYear(cursor.getStringOrDefault("year"));
    model.setSecond_year(cursor.getStringOrDefault("second_year"));
    model.setPurchase_id(cursor.getStringOrDefault("purchase_id"));
    model.setReward_purchase_id(cursor.getStringOrDefault("reward_purchase_id"));
    model.setDuration(cursor.getLongOrDefault("duration", null));
    model.setDescription(cursor.getStringOrDefault("description"));
    model.setCreated_at(cursor.getLongOrDefault("created_at", null));
    model.setReviews_count(cursor.getLongOrDefault("reviews_count", null));
    model.setRating(cursor.getIntOrDefault("rating", null));
    model.setMarketPrice(cursor.getStringOrDefault("marketPrice"));
    model.setPrice(cursor.getFloatOrDefault("price", null));
    model.setOld_price(cursor.getFloatOrDefault("old_price", null));
    model.setPrice_uah(cursor.getFloatOrDefault("price_uah", null));
    model.setOld_price_uah(cursor.getFloatOrDefault("old_price_uah", null));
    // A missing column (index -1) or NULL both go to the converter as null. The converter decides
    // what the model receives in that case, rather than the field being left unchanged.
    int index_featured = cursor.getColumnIndex("featured");
    if (index_featured != -1 && !cursor.isNull(index_featured)) {
      model.setFeatured(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_featured)));
    } else {
      model.setFeatured(global_typeConverterBooleanConverter.getModelValue(null));
    }
    int index_hold = cursor.getColumnIndex("hold");
    if (index_hold != -1 && !cursor.isNull(index_hold)) {
      model.setHold(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_hold)));
    } else {
      model.setHold(global_typeConverterBooleanConverter.getModelValue(null));
    }
    int index_presale = cursor.getColumnIndex("presale");
    if (index_presale != -1 && !cursor.isNull(index_presale)) {
      model.setPresale(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_presale)));
    } else {
      model.setPresale(global_typeConverterBooleanConverter.getModelValue(null));
    }
    int index_picture_urls = cursor.getColumnIndex("picture_urls");
    if (index_picture_urls != -1 && !cursor.isNull(index_picture_urls)) {
      model.setPicture_urls(typeConverterPictureConverter.getModelValue(cursor.getBlob(index_picture_urls)));
    } else {
      model.setPicture_urls(typeConverterPictureConverter.getModelValue(null));
    }
    int index_my_review = cursor.getColumnIndex("my_review");
    if (index_my_review != -1 && !cursor.isNull(index_my_review)) {
      model.setMy_review(typeConverterReviewConverter.getModelValue(cursor.getBlob(index_my_review)));
    } else {
      model.setMy_review(typeConverterReviewConverter.getModelValue(null));
    }
    model.setProgress(cursor.getFloatOrDefault("progress", null));
    int index_sample = cursor.getColumnIndex("sample");
    if (index_sample != -1 && !cursor.isNull(index_sample)) {
      model.setSample(typeConverterChapterConverter.getModelValue(cursor.getBlob(index_sample)));
    } else {
      model.setSample(typeConverterChapterConverter.getModelValue(null));
    }
    model.setText_sample(cursor.getStringOrDefault("text_sample"));
    int index_sections = cursor.getColumnIndex("sections");
    if (index_sections != -1 && !cursor.isNull(index_sections)) {
      model.setSections(typeConverterSectionListConverter.getModelValue(cursor.getBlob(index_sections)));
    } else {
      model.setSections(typeConverterSectionListConverter.getModelValue(null));
    }
    model.setFeatured_priority(cursor.getIntOrDefault("featured_priority", null));
    model.setSize(cursor.getLongOrDefault("size", null));
    int index_fragment = cursor.getColumnIndex("fragment");
    if (index_fragment != -1 && !cursor.isNull(index_fragment)) {
      model.setFragment(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_fragment)));
    } else {
      model.setFragment(global_typeConverterBooleanConverter.getModelValue(null));
    }
    // If bookType is missing or NULL, this leaves the model's current bookType untouched. That
    // differs from the other converted columns, which are always assigned.
    int index_bookType = cursor.getColumnIndex("bookType");
    if (index_bookType != -1 && !cursor.isNull(index_bookType)) {
      try {
        // A stored name that no longer matches any BookType constant becomes null instead of
        // aborting the whole row load.
        model.setBookType(BookType.valueOf(cursor.getString(index_bookType)));
      } catch (IllegalArgumentException e) {
        model.setBookType(null);
      }
    }
    int index_associatedBook = cursor.getColumnIndex("associatedBook");
    if (index_associatedBook != -1 && !cursor.isNull(index_associatedBook)) {
      model.setAssociatedBook(typeConverterBookConverter.getModelValue(cursor.getBlob(index_associatedBook)));
    } else {
      model.setAssociatedBook(typeConverterBookConverter.getModelValue(null));
    }
    int index_book_texts = cursor.getColumnIndex("book_texts");
    if (index_book_texts != -1 && !cursor.isNull(index_book_texts)) {
      model.setBook_texts(typeConverterBookTextsListConverter.getModelValue(cursor.getBlob(index_book_texts)));
    } else {
      model.setBook_texts(typeConverterBookTextsListConverter.getModelValue(null));
    }
    // Unlike the other numeric columns, this read passes no explicit null default.
    model.setUploadsCount(cursor.getIntOrDefault("uploadsCount"));
    // Called only for its effect; the returned value is discarded.
    model.getLocalChapters();
  }

  /**
   * Checks for a row with this model's id, using the same clause as updates and deletes.
   */
  @Override
  public final boolean exists(Book model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(Book.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Rows are identified by id alone, matching PRIMARY KEY(`id`) in the creation query.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(Book model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  /**
   * The Book row is deleted before its local chapters. The returned flag reflects only the Book
   * row; chapter deletion results are not reported.
   */
  @Override
  public final boolean delete(Book model) {
    boolean successful = super.delete(model);
    // Chapter rows are deleted only when the model still holds a local chapter list. Chapters
    // stored for this book but not loaded into the model are not touched here.
    if (model.getLocalChapters() != null) {
      FlowManager.getModelAdapter(Chapter.class).deleteAll(model.getLocalChapters());
    }
    // The list is cleared even when the row delete reports failure.
    model.setLocalChapters(null);
    return successful;
  }

  /**
   * Same as delete(Book), but both the Book and chapter deletes run on the given wrapper, so they
   * take part in the caller's transaction.
   */
  @Override
  public final boolean delete(Book model, DatabaseWrapper wrapper) {
    boolean successful = super.delete(model, wrapper);
    if (model.getLocalChapters() != null) {
      FlowManager.getModelAdapter(Chapter.class).deleteAll(model.getLocalChapters(), wrapper);
    }
    model.setLocalChapters(null);
    return successful;
  }

  /**
   * The Book row is written first, then any local chapters. The result reports only the Book save;
   * a null chapter list skips the chapter step.
   */
  @Override
  public final boolean save(Book model) {
    boolean successful = super.save(model);
    if (model.getLocalChapters() != null) {
      FlowManager.getModelAdapter(Chapter.class).saveAll(model.getLocalChapters());
    }
    return successful;
  }

  /**
   * Returns the id from the Book insert. Chapter inserts run afterwards and do not affect the
   * returned value.
   */
  @Override
  public final long insert(Book model) {
    long id = super.insert(model);
    if (model.getLocalChapters() != null) {
      FlowManager.getModelAdapter(Chapter.class).insertAll(model.getLocalChapters());
    }
    return id;
  }

  /**
   * Chapters are updated only when the list is non-null. The returned flag reflects only the Book
   * update.
   */
  @Override
  public final boolean update(Book model) {
    boolean successful = super.update(model);
    if (model.getLocalChapters() != null) {
      FlowManager.getModelAdapter(Chapter.class).updateAll(model.getLocalChapters());
    }
    return successful;
  }

  /**
   * Wrapper variant of save(Book); Book and chapters are written through the same wrapper.
   */
  @Override
  public final boolean save(Book model, DatabaseWrapper wrapper) {
    boolean successful = super.save(model, wrapper);
    if (model.getLocalChapters() != null) {
      FlowManager.getModelAdapter(Chapter.class).saveAll(model.getLocalChapters(), wrapper);
    }
    return successful;
  }

  /**
   * Wrapper variant of insert(Book); Book and chapters are inserted through the same wrapper.
   */
  @Override
  public final long insert(Book model, DatabaseWrapper wrapper) {
    long id = super.insert(model, wrapper);
    if (model.getLocalChapters() != null) {
      FlowManager.getModelAdapter(Chapter.class).insertAll(model.getLocalChapters(), wrapper);
    }
    return id;
  }

  /**
   * Wrapper variant of update(Book); Book and chapters are updated through the same wrapper.
   */
  @Override
  public final boolean update(Book model, DatabaseWrapper wrapper) {
    boolean successful = super.update(model, wrapper);
    if (model.getLocalChapters() != null) {
      FlowManager.getModelAdapter(Chapter.class).updateAll(model.getLocalChapters(), wrapper);
    }
    return successful;
  }

  /**
   * INSERT OR REPLACE here matches ConflictAction.REPLACE above. The 32 placeholders are filled by
   * bindToInsertStatement in this exact column order.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Book`(`id`,`title`,`year`,`second_year`,`purchase_id`,`reward_purchase_id`,`duration`,`description`,`created_at`,`reviews_count`,`rating`,`marketPrice`,`price`,`old_price`,`price_uah`,`old_price_uah`,`featured`,`hold`,`presale`,`picture_urls`,`my_review`,`progress`,`sample`,`text_sample`,`sections`,`featured_priority`,`size`,`fragment`,`bookType`,`associatedBook`,`book_texts`,`uploadsCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * IF NOT EXISTS means an existing `Book` table is left as it is. Columns added to this string do
   * not appear in an installed database unless it is changed separately.
   */
  @Override
  public final String getCreationQuery() {
    // Boolean columns are stored as INTEGER through the Boolean converter. Converted objects and
    // lists are stored as BLOB, and bookType is stored as TEXT holding the enum name.
    return "CREATE TABLE IF NOT EXISTS `Book`(`id` INTEGER, `title` TEXT, `year` TEXT, `second_year` TEXT, `purchase_id` TEXT, `reward_purchase_id` TEXT, `duration` INTEGER, `description` TEXT, `created_at` INTEGER, `reviews_count` INTEGER, `rating` INTEGER, `marketPrice` TEXT, `price` REAL, `old_price` REAL, `price_uah` REAL, `old_price_uah` REAL, `featured` INTEGER, `hold` INTEGER, `presale` INTEGER, `picture_urls` BLOB, `my_review` BLOB, `progress` REAL, `sample` BLOB, `text_sample` TEXT, `sections` BLOB, `featured_priority` INTEGER, `size` INTEGER, `fragment` INTEGER, `bookType` TEXT, `associatedBook` BLOB, `book_texts` BLOB, `uploadsCount` INTEGER, PRIMARY KEY(`id`))";
  }

  /**
   * Deletes by primary key only; bindToDeleteStatement fills the single placeholder with the
   * model's id.
   */
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Book` WHERE `id`=?";
  }

  /**
   * The name is returned with backticks, as used in the query strings.
   */
  @Override
  public final String getTableName() {
    return "`Book`";
  }

  /**
   * The SET list repeats the insert column order, including id itself. The final placeholder is
   * the WHERE id and is bound as parameter 33.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Book` SET `id`=?,`title`=?,`year`=?,`second_year`=?,`purchase_id`=?,`reward_purchase_id`=?,`duration`=?,`description`=?,`created_at`=?,`reviews_count`=?,`rating`=?,`marketPrice`=?,`price`=?,`old_price`=?,`price_uah`=?,`old_price_uah`=?,`featured`=?,`hold`=?,`presale`=?,`picture_urls`=?,`my_review`=?,`progress`=?,`sample`=?,`text_sample`=?,`sections`=?,`featured_priority`=?,`size`=?,`fragment`=?,`bookType`=?,`associatedBook`=?,`book_texts`=?,`uploadsCount`=? WHERE `id`=?";
  }
}
