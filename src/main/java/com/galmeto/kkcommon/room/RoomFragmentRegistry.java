/*
 * Keeps a process-wide map from fragment type, which is the fragment's layout id, to RoomFragment,
 * built lazily by getInstance(). Fragments enter through register(), are found with get(),
 * contains() or findFragment(), and are walked with forEach() and a Visitor. clear() nulls the map
 * and the shared instance, so the next getInstance() builds a new, empty registry.
 */
package com.galmeto.kkcommon.room;

import android.util.SparseArray;

import com.galmeto.kkcommon.exception.NotOverriddenException;

public class RoomFragmentRegistry {

  public static interface Visitor {
      void visit(int fragmentType, RoomFragment fragment);
  }

  SparseArray<RoomFragment> fragments;
  static volatile RoomFragmentRegistry instance;

  /**
   * Double-checked locking: the volatile field lets the unsynchronized first check see only a
   * fully built registry, because the map is assigned before the instance is published.
   */
  public static RoomFragmentRegistry getInstance() {
      if(instance == null) {
          synchronized(RoomFragmentRegistry.class) {
              if(instance == null) {
                  RoomFragmentRegistry registry = new RoomFragmentRegistry();
                  registry.fragments = new SparseArray<>();
                  instance = registry;
              }
          }
      }

      return instance;
  }

  public final RoomFragmentRegistry register(RoomFragment fragment) {
      if(fragment == null) {
          return this;
      }

      // Types must be positive. Zero or below means getLayoutId() was not overridden.
      // Registering a type again replaces the earlier fragment.
      if(fragment.getLayoutId() <= 0) {
          throw new NotOverriddenException("getLayoutId()", RoomFragment.class);
      }

      this.fragments.put(fragment.getLayoutId(), fragment);
      return this;
  }

  public final void forEach(Visitor visitor) {
      if(this.fragments != null) {
          // Walks indices from the highest down, so a visitor may unregister the fragment it is
          // visiting without skipping any, since removal shifts only later entries. SparseArray
          // keeps keys ascending, so types 2 and 4 are visited as 4, then 2.
          int i = this.fragments.size() - 1;
          while(true) {
              if(i < 0) {
                  break;
              }

              int fragmentType = this.fragments.keyAt(i);
              visitor.visit(fragmentType, this.fragments.get(fragmentType));
              --i;
          }
      }
  }

  public final boolean contains(int fragmentType) {
      return this.fragments.get(fragmentType) == null ? false : true;
  }

  public final RoomFragmentRegistry unregister(int fragmentType) {
      this.fragments.remove(fragmentType);
      return this;
  }

  public final void clear() {
      this.forEach(new NoOpVisitor(this));
      this.fragments = null;
      RoomFragmentRegistry.instance = null;
  }

  public final int size() {
      return this.fragments != null ? this.fragments.size() : 0;
  }

  public final RoomFragment get(int fragmentType) {
      return this.fragments.get(fragmentType);
  }

  public final RoomFragment findFragment(int fragmentType) {
      RoomFragment fragment;
      // With exactly one fragment registered, that fragment is returned whatever type is asked
      // for; otherwise the lookup is by type and may give null.
      if(this.fragments.size() == 1) {
          fragment = this.fragments.valueAt(0);
      }
      else {
          fragment = this.fragments.get(fragmentType);
      }

      return fragment;
  }
}
