/*
 * MyBatis mapper for user records keyed by user id, with a full listing.
 */
package com.peltanor.fo2.model.sql;

import java.util.List;

public interface IUserMapper {


	public User selectUser(String userid);
	public List selectAll();
	public void insertUser(User user);
	public void updateUser(User user);
	public void deleteUser(String userid);






}
